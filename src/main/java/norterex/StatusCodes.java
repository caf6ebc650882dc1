/*
 * Assigns consecutive status codes from 0 to 9 in declaration order, used as icon columns by
 * FileStatus. getCount returns 10 once the class has initialized.
 */
package norterex;

public final class StatusCodes {
	/**
	 * Must precede the code fields, whose initializers bump it in textual order.
	 */
	private static int counter = 0;
	
	public final static int normal = counter ++;
	public final static int unversioned = counter ++;
	public final static int missing = counter ++;
	public final static int ignored = counter ++;
	public final static int skipped = counter ++;
	public final static int merge = counter ++;
	public final static int conflict = counter ++;
	public final static int modified = counter ++;
	public final static int code8 = counter ++;
	public final static int code9 = counter ++;
	
	public static int getCount() {
		return counter;
	}
}
