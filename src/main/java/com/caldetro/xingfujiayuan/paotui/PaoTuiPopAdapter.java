package com.caldetro.xingfujiayuan.paotui;

import android.content.Context;

import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.view.TypeAdapter;

import java.util.List;

/** The rows of the errand and bank drop-downs: each type's name, as TypeAdapter shows them. */
public class PaoTuiPopAdapter extends TypeAdapter {

	public PaoTuiPopAdapter(Context context, List<Type> list) {
		super(context, list);
	}
}
