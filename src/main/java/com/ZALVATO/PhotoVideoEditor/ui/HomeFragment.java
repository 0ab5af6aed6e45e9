/*
 * Builds the home screen inside MainActivity. Buttons route through navigateTo or start other
 * screens, and a horizontal theme list opens the slideshow flow for the chosen theme. onCreateView
 * hides the action bar, disables the drawer, binds views and sets up the banner. onViewCreated
 * then fills the theme list and starts two animations after half a second. The premium screen is
 * opened for result with request code 1923; that result, like onResume, switches the premium label
 * to the manage text once a subscription is active.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.HorizontalThemeAdapter;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AnimationHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;
import com.google.android.gms.ads.AdView;

public class HomeFragment extends Fragment {


    AdView adView;

    @BindView(R.id.tvGoPremium)
    TextView tvGoPremium;
    @BindView(R.id.animated)
    TextView animated;
    @BindView(R.id.animatedImage)
    ImageView animatedImage;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.slidelist)
    RecyclerView slidelist;
    @BindView(R.id.llayoutGoPremium)
     LinearLayout llayoutGoPremium;


    /**
     * One handler serves all eight ids. showAll and animatedslides share a branch, and each branch
     * casts the host to MainActivity or BaseActivity.
     */
    @OnClick({R.id.edit, R.id.myfolder, R.id.privacy, R.id.camera, R.id.llayoutGoPremium, R.id.slide, R.id.showAll, R.id.animatedslides})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit:
                ((MainActivity) getActivity()).navigateTo("ACTION_VIDEO");
                break;
            case R.id.myfolder:
                ((MainActivity) getActivity()).navigateTo("ACTION_GALLERY_CREATIONS");
                break;
            case R.id.privacy:
                Uri uri = Uri.parse(getActivity().getResources().getString(R.string.privacy_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The view intent is started only if some installed activity can handle it;
                // otherwise the tap is ignored.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.camera:
                ((MainActivity) getActivity()).navigateTo("EDIT");
                break;
            case R.id.llayoutGoPremium:
                openPremium();
                break;
            case R.id.slide:
                ((MainActivity) getActivity()).navigateTo("COLLAGE");
                break;
            case R.id.showAll:
            case R.id.animatedslides:
                ((BaseActivity) getActivity()).startSubActivityForResult(AllList.class.getName(),null,MainActivity.REQUEST_ALL_ANIMATIONS);
                break;
        }
    }

    private void openPremium() {
        Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
        intent.putExtra("fromActivity","NoDialog");
        // 1923 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 1923);
    }

    /**
     * The host is set up first, then the layout is inflated and bound; binding must happen before
     * adContainerView is used below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.edit);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).setDrawerEnabled(false);

        ((MainActivity) getActivity()).updateAdVisibility(false);
        View view = inflater.inflate(R.layout.homefragment, container, false);
        ButterKnife.bind(this, view);

        adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_id));
        // The banner is attached and loaded only without a subscription, but updateAdVisibility
        // below decides whether its container is shown.
        if (!AppUtils.hasActiveSubscription(getActivity())) {
            adContainerView.addView(adView);
            AppHelper.getInstance().loadAdBanner(getActivity(), adView);
        }
        // Typeface.createFromAsset throws if the font asset path is not found.
        Typeface titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Baron Neue Black.otf");

        TextView title = view.findViewById(R.id.txt1);
        title.setTypeface(titleTypeface);
        TextView subtitle = view.findViewById(R.id.txt2);
        subtitle.setTypeface(titleTypeface);
        updateAdVisibility();
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, so a subscription bought elsewhere changes the label. The
        // label is never set back to the premium text here.
        if (AppUtils.hasActiveSubscription(getActivity())) {
            tvGoPremium.setText(R.string.managePurchase);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label changes only for a non-null result with request 1923, RESULT_OK and a value
        // extra equal to purchase, ignoring case. Even then, the subscription check must pass.
        if (data != null)
            if (requestCode == 1923 && resultCode == Activity.RESULT_OK) {
                String value = "";
                if (data.hasExtra("value")) {
                    value = data.getStringExtra("value");
                    if (value.equalsIgnoreCase("purchase")){
                        if (AppUtils.hasActiveSubscription(getActivity())) {
                            tvGoPremium.setText(R.string.managePurchase);
                        }
                    }
                }
            }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidelist.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Selecting a theme passes its position to MainActivity.setPosition before navigating to
        // SLIDESHOW, so the param must be an Integer.
        HorizontalThemeAdapter slideAdapter1 = new HorizontalThemeAdapter(getActivity(), ThemeItem.getThemes(), new ItemSelectListener() {
            @Override
            public void onItemSelected(Object param) {
                ((MainActivity) getActivity()).setPosition((Integer) param);
                ((MainActivity) getActivity()).navigateTo("SLIDESHOW");
            }
        });
        slidelist.setAdapter(slideAdapter1);

        final Handler handler = new Handler();
        // The animations start 500 ms after the view is created. If the fragment has lost its
        // activity by then, the runnable returns without touching the views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;

                AnimationHelper.getInstance().startAnimation(animated,null);
                AnimationHelper.getInstance().startAnimation(animatedImage,null);

            }
        }, 500);

    }

    public void updateAdVisibility() {
        // The container is visible only when the host's canShowAds is true and no subscription is
        // active; the host must be a BaseActivity for the cast.
        if (((BaseActivity) getActivity()).canShowAds() && !AppUtils.hasActiveSubscription(getActivity())) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts ExitActivity before finishing the host activity.
     */
    public void exitApp() {
        Intent intent = new Intent(getActivity(), ExitActivity.class);
        startActivity(intent);
        getActivity().supportFinishAfterTransition();
    }
}
