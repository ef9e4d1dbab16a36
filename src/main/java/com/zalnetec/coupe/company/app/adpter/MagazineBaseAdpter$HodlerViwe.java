package com.zalnetec.coupe.company.app.adpter;

import com.zalnetec.coupe.company.view.MyGridView;

/**
 * Row holder keeping the nested grid view so it can be reused.
 */
public class MagazineBaseAdpter$HodlerViwe {
	public MyGridView myGridView;
	final MagazineBaseAdpter adapter;

	public MagazineBaseAdpter$HodlerViwe(MagazineBaseAdpter adapter) {
		this.adapter = adapter;
	}
}
