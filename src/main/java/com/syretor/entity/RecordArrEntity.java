/*
 * Holds one private string list without @Expose, accessed through a getter and setter.
 */
package com.syretor.entity;

import java.util.List;

public class RecordArrEntity {
	private List<String> famliyid;

	public List<String> getFamliyid() {
		return famliyid;
	}

	public void setFamliyid(List<String> famliyid) {
		this.famliyid = famliyid;
	}
	
	
}
