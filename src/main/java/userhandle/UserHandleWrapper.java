/*
 * Wraps an Android UserHandle so that equality, hashing and printing all go through the wrapped
 * handle, with a null handle replaced by the calling process's own user.
 */
package userhandle;

import android.os.UserHandle;

public final class UserHandleWrapper {
	private UserHandle handle;

	private UserHandleWrapper() {
	}

	private UserHandleWrapper(UserHandle handle) {
		this.handle = handle;
	}

	/**
	 * A null argument falls back to current(), so instances built by of() and current() always
	 * hold a handle.
	 */
	public static UserHandleWrapper of(UserHandle userHandle) {
		if (userHandle == null)
			return current();
		return new UserHandleWrapper(userHandle);
	}

	public static UserHandleWrapper current() {
		return new UserHandleWrapper(android.os.Process.myUserHandle());
	}

	public final UserHandle getHandle() {
		return handle;
	}

	@Override
	public final boolean equals(Object anObject) {
		if (!(anObject instanceof UserHandleWrapper))
			return false;
		return handle.equals(((UserHandleWrapper) anObject).handle);
	}

	@Override
	public final int hashCode() {
		return handle.hashCode();
	}

	@Override
	public final String toString() {
		return handle.toString();
	}
}
