/*
 * Holds one phone book entry as a serializable bean of String fields: service name, phone,
 * address, type, description, entry id, status and creation time. Accessors copy values in and out
 * with no validation, so unset fields are null.
 */
package com.yj.model;

import java.io.Serializable;

public class PhoneModel implements Serializable {

	/**
	 * Version id checked on deserialization; changing it makes previously serialized instances
	 * fail to load.
	 */
	private static final long serialVersionUID = 2219419097786393032L;

	/**
	 * pb_service_name: 业务单位
	 */
	private String pb_service_name;

	/**
	 * pb_service_phone: 联系电话
	 */
	private String pb_service_phone;

	/**
	 * pb_service_address: 业务地址
	 */
	private String pb_service_address;

	/**
	 * pb_type_id: 电话簿分类
	 */
	private String pb_type_id;

	/**
	 * Free-text description of the service; unlike its neighbours it has no documented code or
	 * format.
	 */
	private String pb_service_description;

	/**
	 * pb_id: 电话簿id
	 */
	private String pb_id;

	/**
	 * pb_status： 电话簿状态 1 发布 0 取消
	 */
	private String pb_status;

	/**
	 * pb_created：创建时间
	 */
	private String pb_created;

	public String getPb_created() {
		return pb_created;
	}

	public void setPb_created(String pb_created) {
		this.pb_created = pb_created;
	}

	public String getPb_status() {
		return pb_status;
	}

	/**
	 * Accepts any string; the documented publish and cancel codes are not enforced here.
	 */
	public void setPb_status(String pb_status) {
		this.pb_status = pb_status;
	}

	public String getPb_id() {
		return pb_id;
	}

	public void setPb_id(String pb_id) {
		this.pb_id = pb_id;
	}

	public String getPb_type_id() {
		return pb_type_id;
	}

	public void setPb_type_id(String pb_type_id) {
		this.pb_type_id = pb_type_id;
	}

	public String getPb_service_address() {
		return pb_service_address;
	}

	public void setPb_service_address(String pb_service_address) {
		this.pb_service_address = pb_service_address;
	}

	/**
	 * The number is kept as text, so leading zeros and separators stay exactly as given.
	 */
	public String getPb_service_phone() {
		return pb_service_phone;
	}

	public void setPb_service_phone(String pb_service_phone) {
		this.pb_service_phone = pb_service_phone;
	}

	public String getPb_service_name() {
		return pb_service_name;
	}

	public void setPb_service_name(String pb_service_name) {
		this.pb_service_name = pb_service_name;
	}

	public String getPb_service_description() {
		return pb_service_description;
	}

	public void setPb_service_description(String pb_service_description) {
		this.pb_service_description = pb_service_description;
	}

}
