/*
 * Implemented by the activity that hosts FileTransferFragment. position indexes the
 * file_transfer_options array.
 */
package com.elvalio.itelmobiledialer.ims;

interface FileTransferOptionListener {
	void onFileTransferOptionSelected(int position);
}
