// Plain stand-in for the host platform's class: each route key is its own H2 in-memory database.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;

public class DB {
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
		try (Connection con = connect(route); PreparedStatement ps = bind(con.prepareStatement(sql), params);
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return new DataSet(rows);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static void executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
		try (Connection con = connect(route); PreparedStatement ps = con.prepareStatement(sql)) {
			for (Object[] params : paramsList) {
				bind(ps, params).addBatch();
			}
			ps.executeBatch();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static long genGlobalLongId() {
		return IDS.incrementAndGet();
	}

	/** Host side: creates tables and seeds rows. */
	public static void execute(DBRoute route, String sql, Object... params) {
		try (Connection con = connect(route); PreparedStatement ps = bind(con.prepareStatement(sql), params)) {
			ps.execute();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static Connection connect(DBRoute route) throws SQLException {
		return DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
	}

	private static PreparedStatement bind(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
