/*
 * Fragment that shows the themes in a two-column grid and returns the chosen index to its host
 * activity as a result. The first nine items, or any item when a subscription is active, finish
 * the activity at once with RESULT_OK. For any other item, the fragment opens the purchase screen
 * and remembers the index. It finishes with that index only if the purchase screen returns
 * "watchAds" or "purchase". While showing, it sets up the action bar, hides the delete and done
 * actions, and turns ads on in either known host.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.ThemeAdapter;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;

public class AllList extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ThemeAdapter themeAdapter;
    /**
     * Holds the tapped index across the purchase round trip, since onActivityResult has no other
     * way to know which item was chosen.
     */
    private int selectedPosition;

    public AllList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.all_animation);
        ((BaseActivity) getActivity()).setDeleteVisible(false);
        ((BaseActivity) getActivity()).setDoneVisible(false);

        // Only these two host types get their ad visibility changed; any other host is left as it
        // is.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        // The view is inflated without attaching because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.alllist, container, false);
        // Binding here fills recyclerView before onViewCreated sets its layout manager and
        // adapter.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The caller reads the "position" extra; the transition override runs after the finish call so
     * the exit uses the bottom slide animations.
     */
    private void finishWithPosition(int position) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", position);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void setupRecyclerView() {
        themeAdapter = new ThemeAdapter(getActivity(), ThemeItem.getThemes(), new ItemSelectListener() {
            @Override
            public void onItemSelected(Object value) {
                // The listener value must be an Integer index or this cast throws; index 8 is the
                // ninth item and still free, index 9 needs a subscription.
                int i = (int) value;
                selectedPosition = i;
                // Items after the first nine need premium access
                if (i <= 8 || AppUtils.hasActiveSubscription(getActivity())) {
                    finishWithPosition(selectedPosition);
                } else {
                    openPurchase();
                }
            }
        });

        recyclerView.setAdapter(themeAdapter);
    }

    private void openPurchase() {
        Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
        intent.putExtra("fromActivity", "useart");
        // The request code 1924 is what onActivityResult matches to recognise the answer from the
        // purchase screen.
        startActivityForResult(intent, 1924);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the refresh when no adapter has been built yet; with a subscription
        // the refresh redraws the list.
        if (AppUtils.hasActiveSubscription(getActivity()) && themeAdapter != null)
            themeAdapter.notifyDataSetChanged();
    }

    /**
     * Reports RESULT_CANCELED, with position 0 as a fixed value, and closes the activity with the
     * same slide animations.
     */
    public void cancelSelection() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", 0);
        getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedinstanceState) {
        super.onViewCreated(view, savedinstanceState);
        // A layout manager must be set before the list can lay out items; two columns give the
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Other request codes, cancelled results and a missing intent are all ignored, so the
        // fragment stays open.
        if (intent != null && i == 1924 && i2 == Activity.RESULT_OK) {
            // Starting from an empty string keeps the comparisons below from running on null when
            // the "value" extra is absent.
            String str = "";
            if (intent.hasExtra("value")) {
                str = intent.getStringExtra("value");
            }
            if (str.equalsIgnoreCase("watchAds") || str.equalsIgnoreCase("purchase")) {
                finishWithPosition(selectedPosition);
            }
        }
    }
}
