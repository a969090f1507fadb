package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the support library's SearchView, with the obfuscated listener names its callers
 * use: the framework SearchView.
 */
public class SearchView extends android.widget.SearchView {

    //Close listener
    public interface b {
        boolean a();
    }

    //Query text listener: a on submit, b on each change
    public interface c {
        boolean a(String query);
        boolean b(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(final b listener) {
        super.setOnCloseListener(new OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.a();
            }
        });
    }

    public void setOnQueryTextListener(final c listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
