// Plain stand-in for the host platform's class: an inner join of two DataSets on equal values.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JoinDataSet {
	private final DataSet left;
	private final DataSet right;
	private String leftField;
	private String rightField;
	private String[] fields;

	JoinDataSet(DataSet left, DataSet right) {
		this.left = left;
		this.right = right;
	}

	public JoinDataSet on(String leftField, String rightField) {
		this.leftField = leftField;
		this.rightField = rightField;
		return this;
	}

	public JoinDataSet select(String[] fields) {
		this.fields = fields;
		return this;
	}

	public DataSet finish() {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Row l : left) {
			for (Row r : right) {
				if (l.get(leftField) != null && Objects.equals(l.get(leftField), r.get(rightField))) {
					Map<String, Object> values = new LinkedHashMap<>();
					for (String field : fields) {
						values.put(field, l.has(field) ? l.get(field) : r.get(field));
					}
					result.add(values);
				}
			}
		}
		return new DataSet(result);
	}
}
