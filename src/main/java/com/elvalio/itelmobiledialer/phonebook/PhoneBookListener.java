package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/** The host of the phone book pages: opens a contact's details ("_id", "name", "lookup"). */
public interface PhoneBookListener {
	void showDetails(Bundle args);
}
