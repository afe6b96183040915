package com.calbedor;

/**
 * Implemented by the screen that pages its list.
 */
public interface CalbedorCallbacks {

    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
