package norterex;

public final class StatusCodes {
	private static int counter = 0;
	
	public final static int code0 = counter ++;
	public final static int code1 = counter ++;
	public final static int code2 = counter ++;
	public final static int code3 = counter ++;
	public final static int code4 = counter ++;
	public final static int code5 = counter ++;
	public final static int code6 = counter ++;
	public final static int code7 = counter ++;
	public final static int code8 = counter ++;
	public final static int code9 = counter ++;
	
	public static int getCount() {
		return counter;
	}
}
