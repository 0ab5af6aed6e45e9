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
import com.ZALVATO.PhotoVideoEditor.utility.FontSelectListener;

public class AllList extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ThemeAdapter themeAdapter;
    private int selectedPosition;

    public AllList() {
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) v()).b0().x();
        ((BaseActivity) v()).b0().s(true);
        ((BaseActivity) v()).b0().u(R.string.all_animation);
        ((BaseActivity) v()).u0(false);
        ((BaseActivity) v()).v0(false);

        if (v() instanceof MainActivity) {
            ((MainActivity) v()).updateAdVisibility(true);
        } else if (v() instanceof SubActivity) {
            ((SubActivity) v()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.alllist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void finishWithPosition(int position) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", position);
        v().setResult(Activity.RESULT_OK, resultIntent);
        v().X();
        v().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void setupRecyclerView() {
        themeAdapter = new ThemeAdapter(v(), ThemeItem.getThemes(), new FontSelectListener() {
            @Override
            public void onSelected(Object value) {
                int i = (int) value;
                selectedPosition = i;
                // Items after the first nine need premium access
                if (i <= 8 || AppUtils.hasActiveSubscription(v())) {
                    finishWithPosition(selectedPosition);
                } else {
                    openPurchase();
                }
            }
        });

        recyclerView.setAdapter(themeAdapter);
    }

    private void openPurchase() {
        Intent intent = new Intent(v(), PurchasePremiumActivity.class);
        intent.putExtra("fromActivity", "useart");
        startActivityForResult(intent, 1924);
    }

    @Override
    public void O0() {
        super.O0();
        if (AppUtils.hasActiveSubscription(v()) && themeAdapter != null)
            themeAdapter.i();
    }

    public void cancelSelection() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", 0);
        v().setResult(Activity.RESULT_CANCELED, resultIntent);
        v().X();
        v().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void S0(View view, Bundle savedinstanceState) {
        super.S0(view, savedinstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(v(), 2));
        setupRecyclerView();
    }

    @Override
    public void n0(int i, int i2, Intent intent) {
        if (intent != null && i == 1924 && i2 == Activity.RESULT_OK) {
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
