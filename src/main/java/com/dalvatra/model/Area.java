/*
 * Holds one area record from the server's JSON: id, name, numeric type and its label, city, a hots
 * string and a sort sequence. fromJson and listFromJson each read the same seven keys by hand, so
 * a key added to one must be added to the other. They differ on bad input: fromJson returns a
 * partly filled Area, while listFromJson drops the bad element and carries on.
 */
package com.dalvatra.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Serializable {

	private static final long serialVersionUID = -1669849605357910785L;

	private long areaId;

	private String areaName;

	private int type;

	private String typeName;

	private String city;
	
	private String hots;
	
	private int sequence;

	/**
	 * 从json里得到Area
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Area fromJson(JSONObject jsonObject) {
		Area area = new Area();
		try {
			// Keys are read in order. A missing or mistyped key stops the reads there, and the
			// fields after it keep their defaults of zero or null in the returned object. A
			// JSONException never leads to a null return.
			area.areaId = jsonObject.getLong("area_id");
			area.areaName = jsonObject.getString("area_name");
			area.type = jsonObject.getInt("type");
			area.typeName = jsonObject.getString("type_name");
			area.city = jsonObject.getString("city");
			area.hots = jsonObject.getString("hots");
			area.sequence = jsonObject.getInt("sequence");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return area;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * 从Json数组里得到Area数组
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<Area> listFromJson(JSONArray jsonArray) {
		List<Area> list = new ArrayList<Area>();
		// A null or empty array yields an empty list, not null. An element that lacks any key or
		// is not an object is logged and left out, so the list can be shorter than the array.
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject object = jsonArray.getJSONObject(i);
					
					Area area = new Area();
					area.areaId = object.getLong("area_id");
					area.areaName = object.getString("area_name");
					area.type = object.getInt("type");
					area.typeName = object.getString("type_name");
					area.city = object.getString("city");
					area.hots = object.getString("hots");
					area.sequence = object.getInt("sequence");
					list.add(area);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public String getHots() {
		return hots;
	}

	public void setHots(String hots) {
		this.hots = hots;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	/**
	 * The int overload widens to the long field, so setAreaId(5) and setAreaId(5L) store the same
	 * value.
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	
	

}
