// Plain stand-in for the host platform's class: the join kinds that the plug-ins use.
package kd.bos.algo;

public enum JoinType {
	INNER
}
