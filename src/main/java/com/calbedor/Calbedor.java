package com.calbedor;

import android.support.v7.widget.RecyclerView;

import com.calbedor.attachers.BaseAttacher;

/**
 * Infinite scroll for a RecyclerView: Calbedor.with(recyclerView, callbacks).start().
 */
public class Calbedor {

    private RecyclerView recyclerView;
    private CalbedorCallbacks callbacks;

    private Calbedor(RecyclerView recyclerView, CalbedorCallbacks callbacks) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
    }

    public static Calbedor with(RecyclerView recyclerView, CalbedorCallbacks callbacks) {
        return new Calbedor(recyclerView, callbacks);
    }

    public BaseAttacher start() {
        BaseAttacher attacher = new BaseAttacher(callbacks);
        recyclerView.addOnScrollListener(attacher);
        return attacher;
    }
}
