/*
 * Loads table definitions from the metadata.properties classpath resource into a static map from
 * table name to an ordered map of column name to type. readConf must run before getTables or
 * getColumns can return anything; until then the map is empty.
 */
package com.gameanalytics.bitmap.operation;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 表定义, 读自 metadata.properties: table=column:Type,column:Type
 */
public class MetaData {

    private static Map<String, Map<String, String>> tables = new LinkedHashMap<String, Map<String, String>>();

    public static void readConf() {
        Properties props = new Properties();
        try (InputStream is = MetaData.class.getResourceAsStream("/metadata.properties")) {
            props.load(is);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Map<String, String>> read = new LinkedHashMap<String, Map<String, String>>();
        // stringPropertyNames has no defined order, so table order follows that set's iteration
        // order rather than the file's order.
        for (String table : props.stringPropertyNames()) {
            Map<String, String> columns = new LinkedHashMap<String, String>();
            for (String column : props.getProperty(table).split(",")) {
                // Each entry is trimmed and split at ':', so " uid:Long" becomes uid -> Long; an
                // entry without ':' throws ArrayIndexOutOfBoundsException.
                String[] nameType = column.trim().split(":");
                columns.put(nameType[0], nameType[1]);
            }
            read.put(table, columns);
        }
        // The field is replaced only after every line parses, so a failed read leaves the earlier
        // tables in place.
        tables = read;
    }

    public static Map<String, Map<String, String>> getTables() {
        return tables;
    }

    public static Map<String, String> getColumns(String table) {
        // Returns null for a table that is not in the configuration.
        return tables.get(table);
    }
}
