/*
 * Carries the module and interface names passed to XmlUtils.createXML as the request head, as in
 * GetGoodSkuListFromNet; both are set in the single constructor.
 */
package com.allezo.business.model;

/** 请求报文头（模块名、接口名）。 */
public class HeadModel {
	private String modular;
	private String interfaceName;

	public HeadModel(String modular, String interfaceName) {
		this.modular = modular;
		this.interfaceName = interfaceName;
	}

	public String getModular() {
		return modular;
	}

	public void setModular(String modular) {
		this.modular = modular;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
}
