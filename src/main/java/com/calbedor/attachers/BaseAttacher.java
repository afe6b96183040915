package com.calbedor.attachers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.calbedor.CalbedorCallbacks;

/**
 * Asks for more items when the list scrolls to within loadMoreOffset items of its end.
 */
public class BaseAttacher extends RecyclerView.OnScrollListener {

    private CalbedorCallbacks callbacks;
    private int loadMoreOffset = 0;

    public BaseAttacher(CalbedorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        if (total == 0 || callbacks.isLoading() || callbacks.hasLoadedAllItems()) {
            return;
        }
        if (ultimaVisible(layoutManager) >= total - 1 - loadMoreOffset) {
            callbacks.onLoadMore();
        }
    }

    /**
     * Grid layouts extend LinearLayoutManager; staggered grids give one position per span.
     */
    private int ultimaVisible(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int ultima = -1;
            for (int posicion : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                ultima = Math.max(ultima, posicion);
            }
            return ultima;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
}
