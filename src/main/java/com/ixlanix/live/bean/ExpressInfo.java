/*
 * Serializable bean for an express lookup result: a business id, a logistic code, a success flag
 * and a list of shippers, each with a code and a name.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class ExpressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields keep their capitalized names. Anything that maps fields by name must use this
     * same spelling, even though the setters take lower-case parameters.
     */
    private String EBusinessID;
    private String LogisticCode;
    /**
     * This is a primitive, so it reads false until set, while Shippers stays null until
     * setShippers runs.
     */
    private boolean Success;
    private List<Shipper> Shippers;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public List<Shipper> getShippers() {
        return Shippers;
    }

    public void setShippers(List<Shipper> shippers) {
        Shippers = shippers;
    }

    /**
     * A nested static class, so it needs no outer instance. It is Serializable with its own
     * version id, which is required when the outer list is serialized.
     */
    public static class Shipper implements Serializable {

        private static final long serialVersionUID = 1L;

        private String ShipperCode;
        private String ShipperName;

        public String getShipperCode() {
            return ShipperCode;
        }

        public void setShipperCode(String shipperCode) {
            ShipperCode = shipperCode;
        }

        public String getShipperName() {
            return ShipperName;
        }

        public void setShipperName(String shipperName) {
            ShipperName = shipperName;
        }

    }

}
