// Stand-in for com.amap.api.services.help.Inputtips (AMap search SDK, which no registry here serves): requestInputtipsAsyn() answers, on the main thread with
// code 1000, the places of the stand-in place list (StandInPlaces) whose name or address contains the keyword
// (none for an empty keyword), kept to the query's city when city limit is on.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setQuery(InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        InputtipsQuery query = mQuery;
        if (query != null && query.keyword != null && !query.keyword.isEmpty()) {
            for (StandInPlaces.Place place : StandInPlaces.search(query.keyword, query.cityLimit ? query.city : null)) {
                tips.add(new Tip(place));
            }
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetInputtips(tips, 1000);
            }
        });
    }
}
