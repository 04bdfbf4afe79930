package kd.scm.scc.common;

/**
 * 协同单据与采购方源单的对应关系
 *
 */
public class SccConsultUtil {

	/**
	 * Returns the purchaser-side source entity of a collaboration bill, or null for any other
	 * entity.
	 */
	public static String getSrcEntityName(String entityName) {
		// A switch on a null String throws NullPointerException, so null never reaches the default
		// branch.
		switch (entityName) {
			case "scc_purchase":
				return "conm_purcontract";
			case "scc_change":
				return "conm_xpurcontract";
			case "scc_supplement":
				return "conm_pursupagrt";
			case "scc_termination":
				return "conm_purendagrt";
			default:
				return null;
		}
	}
}
