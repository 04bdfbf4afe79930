// Plain stand-in for the host platform's class: the stand-in store has no transactions to open.
package kd.bos.db.tx;

public class TX {
	public static TXHandle requiresNew() {
		return new TXHandle();
	}
}
