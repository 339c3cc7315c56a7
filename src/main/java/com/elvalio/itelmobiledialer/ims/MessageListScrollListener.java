package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * The first laid-out rows mark the cursor as shown. Reaching the top, once the last load has reached
 * the list and filled all its pages, asks for one page more. The layout pass that brings a new row
 * count is let go by: it runs before the posted ListRestorePosition, while the list is still at its
 * old first row.
 */
final class MessageListScrollListener implements AbsListView.OnScrollListener {
	final SendMessageActivity owner;
	private int lastTotal = 0;

	MessageListScrollListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0) {
			return;
		}
		boolean newCount = totalItemCount != lastTotal;
		lastTotal = totalItemCount;
		if (!newCount && owner.cursorLoaded && firstVisibleItem == 0 && totalItemCount == owner.loadedCount && owner.loadedCount == owner.currentLoadKey * owner.pageSize) {
			owner.currentLoadKey++;
			owner.getSupportLoaderManager().restartLoader(0, null, owner);
		}
		owner.markCursorLoaded();
	}
}
