/* Stand-in for com.ferfalk:simplesearchview, which no registry here serves: a view holding one text field, hidden until showSearch(), that reports edits, submits and clearing to a SimpleOnQueryTextListener. */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {
    private final EditText searchEditText;
    private SimpleOnQueryTextListener onQueryTextListener;

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditText = new EditText(context);
        searchEditText.setHint("Search");
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener == null) {
                    return;
                }
                onQueryTextListener.onQueryTextChange(s.toString());
                if (s.length() == 0 && before > 0) {
                    onQueryTextListener.onQueryTextCleared();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (onQueryTextListener != null) {
                onQueryTextListener.onQueryTextSubmit(searchEditText.getText().toString());
            }
            return true;
        });
        setVisibility(View.GONE);
    }

    public void setOnQueryTextListener(SimpleOnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    /**
     * Appears at once, without the reveal animation the library plays.
     */
    public void showSearch() {
        setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
    }

    public void closeSearch() {
        if (searchEditText.length() > 0) {
            searchEditText.setText("");
        }
        searchEditText.clearFocus();
        setVisibility(View.GONE);
    }

    public boolean onBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            closeSearch();
            return true;
        }
        return false;
    }
}
