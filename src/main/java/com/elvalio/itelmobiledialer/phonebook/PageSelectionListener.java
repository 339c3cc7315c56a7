/*
 * Receives the index of a newly selected page through onTabPageSelected.
 */
package com.elvalio.itelmobiledialer.phonebook;

public interface PageSelectionListener {
	void onTabPageSelected(int page);
}
