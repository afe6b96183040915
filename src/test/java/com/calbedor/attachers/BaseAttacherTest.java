package com.calbedor.attachers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.Calbedor;
import com.calbedor.CalbedorCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseAttacherTest {

    /** 40 items of 100 px in two columns, 800 px high: rows 0..7 (items 0..15) show at first. */
    @Test
    public void pideMasCercaDelFinalSoloSinCargaPendienteYHastaAgotarse() {
        Context ctx = RuntimeEnvironment.getApplication();
        RecyclerView.LayoutManager[] gestores = {new GridLayoutManager(ctx, 2),
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)};
        for (RecyclerView.LayoutManager gestor : gestores) {
            RecyclerView lista = new RecyclerView(ctx);
            lista.setLayoutManager(gestor);
            lista.setAdapter(new Elementos(40));
            Paginas paginas = new Paginas();
            Calbedor.with(lista, paginas).start().setLoadMoreOffset(4);
            lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 480, 800);

            lista.scrollBy(0, 900);   // last visible item 33, below 40 - 1 - 4
            assertEquals(0, paginas.pedidas);
            lista.scrollBy(0, 100);   // last visible item 35
            assertEquals(1, paginas.pedidas);

            paginas.cargando = true;
            lista.scrollBy(0, 100);
            assertEquals(1, paginas.pedidas);
            paginas.cargando = false;
            lista.scrollBy(0, 100);
            assertEquals(2, paginas.pedidas);

            paginas.todas = true;
            lista.scrollBy(0, -100);
            lista.scrollBy(0, 100);
            assertEquals(2, paginas.pedidas);
        }
    }

    private static class Paginas implements CalbedorCallbacks {
        int pedidas;
        boolean cargando;
        boolean todas;

        @Override
        public void onLoadMore() {
            pedidas++;
        }

        @Override
        public boolean isLoading() {
            return cargando;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return todas;
        }
    }

    private static class Elementos extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int cuantos;

        Elementos(int cuantos) {
            this.cuantos = cuantos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vista = new View(parent.getContext());
            vista.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(vista) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return cuantos;
        }
    }
}
