/*
 * Serializable record that joins a policy id with one exchange's address and port (as text and as
 * ids), vendor, type, site, area, terminal and connection type, activity and timing values, and
 * login credentials. Numeric values are Long wrappers, so anything not supplied stays null rather
 * than 0. Three constructors fill progressively more of the core fields, and the rest are
 * reachable only through setters. No method validates, copies or derives values.
 */
package com.jalrolix.gatepro.database.BO;

import java.io.Serializable;

public class V_PolicyExchangeBO implements Serializable{

    /**
     * A wrapper like every numeric field here, so a fresh object reports null, not 0, for it.
     */
    private Long active;
    private Long attachable;
    private String connectionTypeCode;
    private Long endTime;
    private Long exchangeId;
    private String exchangeIp;
    private String exchangeName;
    /**
     * exchangePort is text while portDefault and exchange_port_id are Long; no method converts
     * between them, so each must be set on its own.
     */
    private String exchangePort;
    private String exchangeTypeCode;
    private Long exchangeTypeId;
    private Long policyId;
    private String portFW;
    private Long siteId;
    private String siteCode;
    private Long areaId;
    private String areaCode;
    private Long terminalType;
    private Long vendorId;
    private String vendorCode;
    private Long ipDefault;
    private Long portDefault;
    private Long policyExchangeId;
    private String exchangeCode;
    /**
     * Held as Long; a caller handing these to APIUtils.createUserApiSession, whose matching
     * parameters are int, must unbox them, and unboxing throws NullPointerException if they are
     * still null.
     */
    private Long exchange_ip_id;
    private Long exchange_port_id;
    
    private String user;
    /**
     * Stored as a plain String and serialized along with every other field.
     */
    private String pass;

    public Long getExchange_ip_id() {
        return exchange_ip_id;
    }

    public void setExchange_ip_id(Long exchange_ip_id) {
        this.exchange_ip_id = exchange_ip_id;
    }

    public Long getExchange_port_id() {
        return exchange_port_id;
    }

    public void setExchange_port_id(Long exchange_port_id) {
        this.exchange_port_id = exchange_port_id;
    }
    
    /**
     * Leaves all 27 fields null, so every value must come from setters.
     */
    public V_PolicyExchangeBO() {
    }

    /**
     * Sets ten core fields, leaving terminalType, attachable and the rest null. exchangeName,
     * exchangeIp, exchangePort and connectionTypeCode are all String, so swapping those arguments
     * still compiles but stores values in the wrong fields. vendorCode comes before vendorId here,
     * the reverse of the field order.
     */
    public V_PolicyExchangeBO(Long policyId, Long exchangeId, String vendorCode, Long vendorId, Long exchangeTypeId, String exchangeTypeCode, String exchangeName, String exchangeIp, String exchangePort, String connectionTypeCode) {
        this.policyId = policyId;
        this.exchangeId = exchangeId;
        this.vendorCode = vendorCode;
        this.vendorId = vendorId;
        this.exchangeTypeId = exchangeTypeId;
        this.exchangeTypeCode = exchangeTypeCode;
        this.exchangeName = exchangeName;
        this.exchangeIp = exchangeIp;
        this.exchangePort = exchangePort;
        this.connectionTypeCode = connectionTypeCode;
    }

    /**
     * Same as the ten-argument constructor plus terminalType. The assignments are repeated rather
     * than delegated, so a change to one constructor must be copied to the others.
     */
    public V_PolicyExchangeBO(Long policyId, Long exchangeId, String vendorCode, Long vendorId, Long exchangeTypeId, String exchangeTypeCode, String exchangeName, String exchangeIp, String exchangePort, String connectionTypeCode, Long terminalType) {
        this.policyId = policyId;
        this.exchangeId = exchangeId;
        this.vendorCode = vendorCode;
        this.vendorId = vendorId;
        this.exchangeTypeId = exchangeTypeId;
        this.exchangeTypeCode = exchangeTypeCode;
        this.exchangeName = exchangeName;
        this.exchangeIp = exchangeIp;
        this.exchangePort = exchangePort;
        this.connectionTypeCode = connectionTypeCode;
        this.terminalType = terminalType;
    }

    /**
     * Adds attachable to the eleven-argument form, setting twelve fields. The other fifteen, such
     * as active, endTime, the site and area fields, and user and pass, are set only through
     * setters.
     */
    public V_PolicyExchangeBO(Long policyId, Long exchangeId, String vendorCode, Long vendorId, Long exchangeTypeId, String exchangeTypeCode, String exchangeName, String exchangeIp, String exchangePort, String connectionTypeCode, Long terminalType, Long attachable) {
        this.policyId = policyId;
        this.exchangeId = exchangeId;
        this.vendorCode = vendorCode;
        this.vendorId = vendorId;
        this.exchangeTypeId = exchangeTypeId;
        this.exchangeTypeCode = exchangeTypeCode;
        this.exchangeName = exchangeName;
        this.exchangeIp = exchangeIp;
        this.exchangePort = exchangePort;
        this.connectionTypeCode = connectionTypeCode;
        this.terminalType = terminalType;
        this.attachable = attachable;
    }
    

    public String getConnectionTypeCode() {
        return connectionTypeCode;
    }

    public void setConnectionTypeCode(String connectionTypeCode) {
        this.connectionTypeCode = connectionTypeCode;
    }

    public Long getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(Long exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeIp() {
        return exchangeIp;
    }

    public void setExchangeIp(String exchangeIp) {
        this.exchangeIp = exchangeIp;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getExchangePort() {
        return exchangePort;
    }

    public void setExchangePort(String exchangePort) {
        this.exchangePort = exchangePort;
    }

    public String getExchangeTypeCode() {
        return exchangeTypeCode;
    }

    public void setExchangeTypeCode(String exchangeTypeCode) {
        this.exchangeTypeCode = exchangeTypeCode;
    }

    public Long getExchangeTypeId() {
        return exchangeTypeId;
    }

    public void setExchangeTypeId(Long exchangeTypeId) {
        this.exchangeTypeId = exchangeTypeId;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
    }

    public Long getVendorId() {
        return vendorId;
    }

    public void setVendorId(Long vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public Long getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(Long terminalType) {
        this.terminalType = terminalType;
    }

    public Long getAttachable() {
        return attachable;
    }

    public void setAttachable(Long attachable) {
        this.attachable = attachable;
    }

    /**
     * Returns the wrapper, so callers that unbox it must handle null when it was never set, or a
     * NullPointerException follows.
     */
    public Long getActive() {
        return active;
    }

    public void setActive(Long active) {
        this.active = active;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getPortFW() {
        return portFW;
    }

    public void setPortFW(String portFW) {
        this.portFW = portFW;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Long getIpDefault() {
        return ipDefault;
    }

    public void setIpDefault(Long ipDefault) {
        this.ipDefault = ipDefault;
    }

    public Long getPortDefault() {
        return portDefault;
    }

    public void setPortDefault(Long portDefault) {
        this.portDefault = portDefault;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public Long getPolicyExchangeId() {
        return policyExchangeId;
    }

    public void setPolicyExchangeId(Long policyExchangeId) {
        this.policyExchangeId = policyExchangeId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
    
}
