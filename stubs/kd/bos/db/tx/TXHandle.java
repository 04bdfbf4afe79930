// Plain stand-in for the host platform's class: a transaction scope with nothing to commit.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
	@Override
	public void close() {
	}
}
