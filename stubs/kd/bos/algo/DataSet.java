// Plain stand-in for the host platform's class: query rows held in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSet implements Iterable<Row>, AutoCloseable {
	private static final Pattern CAST = Pattern.compile("(?i)cast\\((\\w+) as string\\)\\s+(\\w+)");
	private final List<Row> rows = new ArrayList<>();

	public DataSet(List<Map<String, Object>> values) {
		for (Map<String, Object> value : values) {
			rows.add(new Row(value));
		}
	}

	/** A comma list of fields; cast(x as String) y gives x as text under the name y. */
	public DataSet select(String fields) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Row row : rows) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (String field : fields.split(",")) {
				Matcher cast = CAST.matcher(field.trim());
				if (cast.matches()) {
					values.put(cast.group(2), row.getString(cast.group(1)));
				} else {
					values.put(field.trim(), row.get(field.trim()));
				}
			}
			result.add(values);
		}
		return new DataSet(result);
	}

	public JoinDataSet join(DataSet right, JoinType type) {
		return new JoinDataSet(this, right);
	}

	/** Releases the rows held; a closed DataSet has none. */
	@Override
	public void close() {
		rows.clear();
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.iterator();
	}
}
