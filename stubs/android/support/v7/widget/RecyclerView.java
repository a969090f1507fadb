package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/*
 * Stand-in for the support library's RecyclerView, with the obfuscated names its callers use: a
 * vertical scrolling list that shows a holder's item view for each position of its adapter.
 */
public class RecyclerView extends ScrollView {

    //Adapter: a(ViewGroup, int) makes a holder, a(v, int) binds it, a() counts, a(int) view type
    public abstract static class a {
        private RecyclerView view;

        public abstract v a(ViewGroup parent, int viewType);

        public abstract void a(v holder, int position);

        public abstract int a();

        public int a(int position) {
            return 0;
        }

        //Change notice
        public final void c() {
            if (view != null) {
                view.fill();
            }
        }
    }

    //Holder
    public static class v {
        public final View itemView;
        private int position = -1;
        private int viewType;

        public v(View itemView) {
            this.itemView = itemView;
        }

        //Position
        public final int e() {
            return position;
        }

        //View type
        public final int g() {
            return viewType;
        }
    }

    //The adapter under its plain names, on the same mechanism
    public abstract static class Adapter extends a {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            c();
        }

        @Override
        public v a(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }

        @Override
        public void a(v holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int a() {
            return getItemCount();
        }

        @Override
        public int a(int position) {
            return getItemViewType(position);
        }
    }

    public static class ViewHolder extends v {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public final int getItemViewType() {
            return g();
        }
    }

    //Scroll listener
    public abstract static class m {
        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private final LinearLayout list;
    private a adapter;
    private m scrollListener;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(a adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        adapter.view = this;
        fill();
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        list.setOrientation(layout.orientation);
    }

    public void setOnScrollListener(m listener) {
        scrollListener = listener;
    }

    private void fill() {
        list.removeAllViews();
        for (int i = 0; i < adapter.a(); i++) {
            int viewType = adapter.a(i);
            v holder = adapter.a(list, viewType);
            holder.viewType = viewType;
            holder.position = i;
            adapter.a(holder, i);
            list.addView(holder.itemView);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.a(this, l - oldl, t - oldt);
        }
    }
}
