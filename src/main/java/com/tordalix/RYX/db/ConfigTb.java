/*
 * Stores named connection settings in the TB_CONFIGS table of RYX.db. insertConfig first asks
 * queryConfigs whether a row with that Name exists, then updates it or inserts a new one.
 */
package com.tordalix.RYX.db;

import android.content.Context;
import android.database.Cursor;

public  class ConfigTb extends BaseDBUtil {
    public ConfigTb(Context context){
        super(context);

        // Second call to createTable, after the base constructor's call; CREATE TABLE IF NOT
        // EXISTS makes the repeat a no-op.
        createTable();
	}

	@Override
	public void createTable() {
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_CONFIGS"
                        + "( _ID INTEGER PRIMARY KEY autoincrement, "
                        + "Name TEXT, " 
                        + "url  TEXT, " 
                        + "IP  TEXT, "
                        + "Port  TEXT, " 
                        + "ID TEXT, "
                        + "PW TEXT, " 
                        + "writing  TEXT"
                        + ");");
	}
	/**
	 * 更新/插入配置信息
	 * @param tbname
	 * @param url
	 * @param ip
	 * @param port
	 * @param id
	 * @param pw
	 * @param writing
	 */
	public void insertConfig(String tbname,String url,String ip,String port,String id,String pw,String writing)
	{
		Cursor cu=queryConfigs(tbname);
        //有数据执行更新
        if (cu.getCount()>0) {
            // Updates every row whose Name matches, so duplicate names all receive the same
            // values.
            sqliteDatabase.execSQL("UPDATE TB_CONFIGS"
                            + " SET url=?, ip=?,Port=?,"
                            + "ID=?,PW=?,writing=?"
                            + " WHERE Name=?",
                            new Object[]{url, ip, port, id, pw, writing, String.valueOf(tbname)});
        }
        else{
            // Positional VALUES must follow the column order of the CREATE statement; NULL for _ID
            // lets autoincrement assign it.
            sqliteDatabase.execSQL("INSERT INTO TB_CONFIGS"
                            + " VALUES(NULL, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{String.valueOf(tbname), url, ip, port, id, pw, writing});
        }
        // The cursor is only needed for its row count and is closed once the write is done.
        cu.close();
	}
	/**
	 * 查询配置信息
	 * @param tbname 配置信息名称
	 * @return
	 */
	public Cursor queryConfigs(  String tbname)
	{
		// Returns an open cursor the caller must close; a null tbname becomes the text "null", so
		// it matches a row named "null".
		return sqliteDatabase.query("TB_CONFIGS", null, 
                "Name=?", new String[]{String.valueOf(tbname)}, null, null, null);
	}

}
