/* Stand-in for com.ferfalk:simplesearchview, which no registry here serves: the query callbacks of SimpleSearchView, each answering false unless overridden. */
package com.ferfalk.simplesearchview;

public class SimpleOnQueryTextListener {

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onQueryTextCleared() {
        return false;
    }
}
