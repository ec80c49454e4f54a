/*
 * Inflates jy_tip_fragment and forwards clicks on btn_start to the TipCallback given to
 * newInstance; the fragment holds no other state.
 */
package com.dalvavex.live.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvavex.live.sdk.R;

/**
 * 检测前的提示页，点击开始按钮后开始检测
 */
public class TipFragment extends Fragment {

    private TipCallback tipCallback;

    public static TipFragment newInstance(TipCallback tipCallback) {
        TipFragment fragment = new TipFragment();
        fragment.tipCallback = tipCallback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_tip_fragment, container, false);
        // Every click is forwarded, so the callback decides what a repeated tap does.
        view.findViewById(R.id.btn_start).setOnClickListener(v -> tipCallback.onStartClicked());
        return view;
    }

    public interface TipCallback {
        void onStartClicked();
    }
}
