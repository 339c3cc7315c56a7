package com.elvalio.itelmobiledialer.ims;

/** The type of SendMessageActivity.sendingHelper, a field that nothing sets or reads. */
final class SendingHelper {
}
