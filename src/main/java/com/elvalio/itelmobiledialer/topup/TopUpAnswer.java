package com.elvalio.itelmobiledialer.topup;

/**
 * Posted by the session's reader thread so that an answer is handled on the main thread.
 */
final class TopUpAnswer implements Runnable {
	final TopUpSession session;
	private final String[] answer;

	TopUpAnswer(TopUpSession session, String[] answer) {
		this.session = session;
		this.answer = answer;
	}

	@Override
	public final void run() {
		session.handle(answer);
	}
}
