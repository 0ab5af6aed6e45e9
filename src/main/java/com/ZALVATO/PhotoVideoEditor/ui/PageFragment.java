/*
 * Shows one page of stickers as a four-column grid and passes the tapped sticker to the hosting
 * editor screen. newInstance puts the page number into the arguments, and onCreate copies it into
 * pageIndex. onCreateView inflates the layout and binds rvstickers. onViewCreated then builds the
 * adapter from the application's folder list for that page; this lifecycle order sets pageIndex
 * before it is used.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.MyApplication;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.StickerAdapter;

public class PageFragment extends Fragment {
    @BindView(R.id.rvstickers)
    RecyclerView rvstickers;
    /**
     * Position of the last tapped sticker within this page's list; updated on every click.
     */
    int selectedIndex;
    int pageIndex;

    public static PageFragment newInstance(int pageNumber) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageNumber);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife.bind in onCreateView has filled rvstickers.
        rvstickers.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), ((MyApplication) getActivity().getApplication()).allFolderNames.get(pageIndex), "" + pageIndex);
        stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(StickerAdapter.StickerViewHolder holder, int pos) {
                selectedIndex = pos;
                // The path is the page number, a slash, then the entry name. Page 2 with entry
                // "heart.png" at pos gives "2/heart.png".
                String selFile = pageIndex + "/" + ((MyApplication) getActivity().getApplication()).allFolderNames.get(pageIndex).get(selectedIndex);

                Activity act =getActivity();
                // Only these two activities receive the sticker. Each adds the asset, then closes
                // the picker with onBackPressed. With any other host, a tap only updates
                // selectedIndex.
                if (act instanceof EditVideoActivity) {
                    EditVideoActivity editor = (EditVideoActivity) act;
                    editor.addAssetSticker(selFile);
                    editor.onBackPressed();
                }
                else if (act instanceof EditTextStickers) {
                    EditTextStickers editor = (EditTextStickers) act;
                    editor.addAssetSticker(selFile);
                    editor.onBackPressed();
                }
             }
        });
        rvstickers.setAdapter(stickerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance. Without arguments, getArguments() returns null
        // and this line throws.
        pageIndex = getArguments().getInt("ARG_PAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
