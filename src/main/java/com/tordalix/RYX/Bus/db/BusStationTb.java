/*
 * Queries an existing busStation table without creating it, since createTable is empty.
 */
package com.tordalix.RYX.Bus.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.RYX.db.ConfigDBUtil;

/**
 * 公交站点表数据库
 *
 */
public class BusStationTb extends ConfigDBUtil {
    public BusStationTb(Context ctx) {
        super(ctx);
    }

    @Override
    public void createTable(){
    }

    /**
     * 获取主站点信息
     */
    public Cursor queryMainStation(){
        // Returns an open cursor over rows whose type is '1'; the caller closes it.
        return sqliteDatabase.query("busStation", null, "type='1'", null,
                null, null, null);
    }
}
