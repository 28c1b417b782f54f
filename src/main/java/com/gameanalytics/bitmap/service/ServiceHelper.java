/*
 * Lazily creates one shared JdbcBackedBitmapServiceImpl on first request and returns that same
 * instance afterwards.
 */
package com.gameanalytics.bitmap.service;

import com.gameanalytics.bitmap.service.impl.JdbcBackedBitmapServiceImpl;

/**
 * 调用前先以 MySqlDao#setJdbcTemplate 传入 JdbcTemplate
 */
public class ServiceHelper {

    private static BitmapService serviceImpl;

    /**
     * synchronized keeps two first callers from each creating their own instance.
     */
    public static synchronized BitmapService getServiceImpl() {
        if (serviceImpl == null) {
            serviceImpl = new JdbcBackedBitmapServiceImpl();
        }
        return serviceImpl;
    }
}
