/*
 * Requests a group from the owner's members and name as they are when the task runs, not when it
 * is built.
 */
package com.elvalio.itelmobiledialer.ims;

final class CreateGroupTask implements Runnable {
	final SendMessageActivity owner;

	CreateGroupTask(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.requestGroupCreation(owner.groupMembers, owner.groupName);
	}
}
