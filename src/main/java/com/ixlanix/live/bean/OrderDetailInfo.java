/*
 * Models an order detail as a tree of plain value objects: the outer class holds one Data, and
 * Data holds order, payment, address, shipping, commission, identity, insurance and refund fields,
 * plus a fee breakdown (SocialSecurityAndProvidentFundFee, which lists
 * SocialSecurityAndProvidentFundFeeItem rows), a list of OrderBaseGoods and a list of Wuliu
 * entries. Every accessor except getIs_my_goods returns or stores its field as is, so nested
 * objects and lists are shared by reference with whoever set or reads them. All five classes are
 * Serializable with serialVersionUID fixed at 1L.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no field besides data, so all order content is reached through getData.
 */
public class OrderDetailInfo extends BaseInfo implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization will not reject streams from a class with
     * different fields; a field absent from the stream reads as its default (null, 0 or 0.0) and
     * an unknown one is skipped.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData is called or the object is filled by deserialization, so callers chaining
     * getData() into a field read must handle that.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One entry of the wuliu list on Data; all four fields are strings stored without parsing, so
     * times are never checked or compared here.
     */
    public static class Wuliu extends BaseItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * time and ftime are two independent strings for the same entry; neither is derived from
         * the other.
         */
        private String time;
        private String ftime;
        private String context;
        private String location;

        /**
         * Leaves all four fields null.
         */
        public Wuliu() {
        }

        /**
         * Sets only time and context; ftime and location stay null, so code reading them from an
         * entry built this way must expect null.
         */
        public Wuliu(String time, String context) {
            this.time = time;
            this.context = context;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getFtime() {
            return ftime;
        }

        public void setFtime(String ftime) {
            this.ftime = ftime;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * One row of month_service_detail: a type label with two doubles stored as given; the class
     * computes nothing from cardinal_number and rate.
     */
    public static class SocialSecurityAndProvidentFundFeeItem extends BaseItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Free text; the class does not restrict it to a fixed set of values.
         */
        private String assurance_type;
        /**
         * As doubles these hold binary approximations, so a decimal such as 0.1 is not stored
         * exactly and rounding is needed before showing them as decimal text.
         */
        private double cardinal_number;
        private double rate;

        public String getAssurance_type() {
            return assurance_type;
        }

        public void setAssurance_type(String assurance_type) {
            this.assurance_type = assurance_type;
        }

        public double getCardinal_number() {
            return cardinal_number;
        }

        public void setCardinal_number(double cardinal_number) {
            this.cardinal_number = cardinal_number;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }

    /**
     * Fee breakdown held in Data.item_detail: four double charges, a duration id, a start time
     * string and the list of per-type rows.
     */
    public static class SocialSecurityAndProvidentFundFee extends BaseItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The four charges are separate doubles; no method sums them, so any total must be
         * computed by callers, and an unset charge reads as 0.0.
         */
        private double social_security_charge;
        private double month_service_charge;
        private double accumulation_fund_charge;
        private double reserve_service_charge;
        /**
         * Reads as 0 when never set, which cannot be told apart from an explicit 0.
         */
        private int pay_duration_id;
        /**
         * Independent of Data.from_time; setting one leaves the other unchanged.
         */
        private String from_time;

        /**
         * May be null; the getter returns this same list, so adding to or removing from it changes
         * this object, and the setter keeps the caller's list rather than a copy.
         */
        private List<SocialSecurityAndProvidentFundFeeItem> month_service_detail;

        public double getSocial_security_charge() {
            return social_security_charge;
        }

        public void setSocial_security_charge(double social_security_charge) {
            this.social_security_charge = social_security_charge;
        }

        public double getMonth_service_charge() {
            return month_service_charge;
        }

        public void setMonth_service_charge(double month_service_charge) {
            this.month_service_charge = month_service_charge;
        }

        public double getAccumulation_fund_charge() {
            return accumulation_fund_charge;
        }

        public void setAccumulation_fund_charge(double accumulation_fund_charge) {
            this.accumulation_fund_charge = accumulation_fund_charge;
        }

        public double getReserve_service_charge() {
            return reserve_service_charge;
        }

        public void setReserve_service_charge(double reserve_service_charge) {
            this.reserve_service_charge = reserve_service_charge;
        }

        public int getPay_duration_id() {
            return pay_duration_id;
        }

        public void setPay_duration_id(int pay_duration_id) {
            this.pay_duration_id = pay_duration_id;
        }

        public String getFrom_time() {
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public List<SocialSecurityAndProvidentFundFeeItem> getMonth_service_detail() {
            return month_service_detail;
        }

        public void setMonth_service_detail(List<SocialSecurityAndProvidentFundFeeItem> month_service_detail) {
            this.month_service_detail = month_service_detail;
        }
    }

    /**
     * Flat holder for every order field; apart from getIs_my_goods each accessor reads or writes
     * one field directly, and unset strings and objects are null while unset ints are 0.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Identifiers, including sn, f_order_id, f_sn and supplier_id below, are kept as strings,
         * so leading zeros and non-numeric text survive and comparison must use equals rather than
         * ==.
         */
        private String order_id;
        private String sn;
        /**
         * createtime and createtime_unix are two separate strings; nothing here keeps them
         * consistent or converts one into the other.
         */
        private String createtime;
        private String createtime_unix;
        private String pay_name;
        private String pay_time;
        /**
         * money_paid, like shipping_fee, order_money, bonus and total_service_price, is text;
         * callers must parse it before arithmetic and handle null or non-numeric values
         * themselves.
         */
        private String money_paid;
        /**
         * consignee and mobile are separate from username and user_mobile below; no method links
         * or copies values between them.
         */
        private String consignee;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * Stored separately from province, city, district and address and never built from them,
         * so updating those parts does not change it.
         */
        private String full_address;
        private String message;
        private String buser_name;
        private String uid;
        private String username;
        private String user_mobile;
        /**
         * Kept as a raw string; the class defines no set of allowed values and performs no
         * mapping.
         */
        private String zhuangtai;
        /**
         * An int that defaults to 0, while is_my_goods below is a string read back as a boolean.
         */
        private int is_goods;
        /**
         * Raw text as set; only getIs_my_goods interprets it.
         */
        private String is_my_goods;
        /**
         * Defaults to 0 when unset; the class attaches no meaning to any value.
         */
        private int shipping_type;
        private String shipping_name;
        private String shipping_sn;
        private String shipping_fee;
        /**
         * buy_type and buy_type_status are strings with no allowed set defined here.
         */
        private String buy_type;
        private String buy_type_status;
        private String buyer_buser_id;
        private String f_order_id;
        private String f_sn;
        private String supplier_id;
        /**
         * Every time field from here to commission_time is an unparsed string, so ordering or
         * formatting them is left to callers, and a missing one is null.
         */
        private String shipping_time;
        private String rejection_time;
        private String confirm_time;
        private String pre_produce_time;
        private String produce_time;
        private String receive_time;
        private String remain_time;
        private String return_time;
        private String discounting_time;
        private String refund_time;
        private String cancel_time;
        private String commission_time;

        private String order_money;
        private String bonus;
        private String what_bonus;
        private String gift_goods_name;
        /**
         * An int that reads 0 when absent.
         */
        private int remain_people;
        /**
         * Independent of the is_custom field on each OrderBaseGoods in goods; neither is derived
         * from the other.
         */
        private int is_custom;

        /**
         * agent_account, agent_name, proportion and total_commission are all text;
         * total_commission is not computed from proportion here.
         */
        private String agent_account;
        private String agent_name;
        private String proportion;
        private String total_commission;

        /**
         * The number and the two image fields are plain strings with no format check.
         */
        private String identity_card_number;
        private String identity_card_front;
        private String identity_card_reverse;

        /**
         * buy_city through accmulation_fund_number are returned as stored text with no conversion,
         * unlike is_my_goods.
         */
        private String buy_city;
        private String family_register;
        private String social_security_lowest;
        private String buied_social_security;
        private String buy_accmulation_fund;
        private String accmulation_fund_number;
        /**
         * Separate from item_detail's from_time; setting one never updates the other.
         */
        private String from_time;

        private String total_service_price;
        /**
         * subscribe_time, use_begin_time and use_end_time are separate strings; nothing checks
         * that the end comes after the begin.
         */
        private String subscribe_time;
        private String use_begin_time;
        private String use_end_time;
        /**
         * Free text stored unchanged, like message above.
         */
        private String remark;


        /**
         * Refund contact, reason and shipping fields; they are separate from shipping_name and
         * shipping_sn above and never copied from them.
         */
        private String refund_contact_person;
        private String refund_contact_phone;
        private String refund_reason;
        private String refund_shipping_name;
        private String refund_shipping_sn;

        /**
         * Null unless set; the getter hands back the same object, so changes made through it show
         * in this Data.
         */
        private SocialSecurityAndProvidentFundFee item_detail;
        /**
         * goods and wuliu may be null rather than empty when absent, so loops over them need a
         * null check.
         */
        private List<OrderBaseGoods> goods;
        private List<Wuliu> wuliu;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCreatetime_unix() {
            return createtime_unix;
        }

        public void setCreatetime_unix(String createtime_unix) {
            this.createtime_unix = createtime_unix;
        }

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getMoney_paid() {
            return money_paid;
        }

        public void setMoney_paid(String money_paid) {
            this.money_paid = money_paid;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFull_address() {
            return full_address;
        }

        public void setFull_address(String full_address) {
            this.full_address = full_address;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getBuser_name() {
            return buser_name;
        }

        public void setBuser_name(String buser_name) {
            this.buser_name = buser_name;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }

        public int getIs_goods() {
            return is_goods;
        }

        public void setIs_goods(int is_goods) {
            this.is_goods = is_goods;
        }

        /**
         * Returns true only when the stored text, lower-cased, equals "yes": "YES" or "Yes" give
         * true, while null, "no", "1" or " yes" with a leading space give false. The null check
         * runs first so toLowerCase is never called on null; the getter returns boolean though the
         * field and setter use String.
         */
        public boolean getIs_my_goods() {
            return is_my_goods != null && "yes".equals(is_my_goods.toLowerCase());
        }

        /**
         * Stores the text unchanged; reading it back through getIs_my_goods yields a boolean, so a
         * set-then-get round trip does not return the original string.
         */
        public void setIs_my_goods(String is_my_goods) {
            this.is_my_goods = is_my_goods;
        }

        public int getShipping_type() {
            return shipping_type;
        }

        public void setShipping_type(int shipping_type) {
            this.shipping_type = shipping_type;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public String getShipping_sn() {
            return shipping_sn;
        }

        public void setShipping_sn(String shipping_sn) {
            this.shipping_sn = shipping_sn;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public String getBuy_type() {
            return buy_type;
        }

        public void setBuy_type(String buy_type) {
            this.buy_type = buy_type;
        }

        public String getBuy_type_status() {
            return buy_type_status;
        }

        public void setBuy_type_status(String buy_type_status) {
            this.buy_type_status = buy_type_status;
        }

        public String getBuyer_buser_id() {
            return buyer_buser_id;
        }

        public void setBuyer_buser_id(String buyer_buser_id) {
            this.buyer_buser_id = buyer_buser_id;
        }

        public String getF_order_id() {
            return f_order_id;
        }

        public void setF_order_id(String f_order_id) {
            this.f_order_id = f_order_id;
        }

        public String getF_sn() {
            return f_sn;
        }

        public void setF_sn(String f_sn) {
            this.f_sn = f_sn;
        }

        public String getSupplier_id() {
            return supplier_id;
        }

        public void setSupplier_id(String supplier_id) {
            this.supplier_id = supplier_id;
        }

        public String getShipping_time() {
            return shipping_time;
        }

        public void setShipping_time(String shipping_time) {
            this.shipping_time = shipping_time;
        }

        public String getRejection_time() {
            return rejection_time;
        }

        public void setRejection_time(String rejection_time) {
            this.rejection_time = rejection_time;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public void setConfirm_time(String confirm_time) {
            this.confirm_time = confirm_time;
        }

        public String getPre_produce_time() {
            return pre_produce_time;
        }

        public void setPre_produce_time(String pre_produce_time) {
            this.pre_produce_time = pre_produce_time;
        }

        public String getProduce_time() {
            return produce_time;
        }

        public void setProduce_time(String produce_time) {
            this.produce_time = produce_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(String remain_time) {
            this.remain_time = remain_time;
        }

        public String getReturn_time() {
            return return_time;
        }

        public void setReturn_time(String return_time) {
            this.return_time = return_time;
        }

        public String getDiscounting_time() {
            return discounting_time;
        }

        public void setDiscounting_time(String discounting_time) {
            this.discounting_time = discounting_time;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(String cancel_time) {
            this.cancel_time = cancel_time;
        }

        public String getCommission_time() {
            return commission_time;
        }

        public void setCommission_time(String commission_time) {
            this.commission_time = commission_time;
        }

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public String getWhat_bonus() {
            return what_bonus;
        }

        public void setWhat_bonus(String what_bonus) {
            this.what_bonus = what_bonus;
        }

        public String getGift_goods_name() {
            return gift_goods_name;
        }

        public void setGift_goods_name(String gift_goods_name) {
            this.gift_goods_name = gift_goods_name;
        }

        public int getRemain_people() {
            return remain_people;
        }

        /**
         * Accepts any int, including negatives; no range is enforced.
         */
        public void setRemain_people(int remain_people) {
            this.remain_people = remain_people;
        }

        public int getIs_custom() {
            return is_custom;
        }

        public void setIs_custom(int is_custom) {
            this.is_custom = is_custom;
        }

        public String getAgent_account() {
            return agent_account;
        }

        public void setAgent_account(String agent_account) {
            this.agent_account = agent_account;
        }

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getProportion() {
            return proportion;
        }

        public void setProportion(String proportion) {
            this.proportion = proportion;
        }

        public String getTotal_commission() {
            return total_commission;
        }

        public void setTotal_commission(String total_commission) {
            this.total_commission = total_commission;
        }

        public String getIdentity_card_number() {
            return identity_card_number;
        }

        public void setIdentity_card_number(String identity_card_number) {
            this.identity_card_number = identity_card_number;
        }

        public String getIdentity_card_front() {
            return identity_card_front;
        }

        public void setIdentity_card_front(String identity_card_front) {
            this.identity_card_front = identity_card_front;
        }

        public String getIdentity_card_reverse() {
            return identity_card_reverse;
        }

        public void setIdentity_card_reverse(String identity_card_reverse) {
            this.identity_card_reverse = identity_card_reverse;
        }

        public String getBuy_city() {
            return buy_city;
        }

        public void setBuy_city(String buy_city) {
            this.buy_city = buy_city;
        }

        public String getFamily_register() {
            return family_register;
        }

        public void setFamily_register(String family_register) {
            this.family_register = family_register;
        }

        public String getSocial_security_lowest() {
            return social_security_lowest;
        }

        public void setSocial_security_lowest(String social_security_lowest) {
            this.social_security_lowest = social_security_lowest;
        }

        public String getBuied_social_security() {
            return buied_social_security;
        }

        public void setBuied_social_security(String buied_social_security) {
            this.buied_social_security = buied_social_security;
        }

        public String getBuy_accmulation_fund() {
            return buy_accmulation_fund;
        }

        public void setBuy_accmulation_fund(String buy_accmulation_fund) {
            this.buy_accmulation_fund = buy_accmulation_fund;
        }

        public String getAccmulation_fund_number() {
            return accmulation_fund_number;
        }

        public void setAccmulation_fund_number(String accmulation_fund_number) {
            this.accmulation_fund_number = accmulation_fund_number;
        }

        public String getFrom_time() {
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public String getTotal_service_price() {
            return total_service_price;
        }

        public void setTotal_service_price(String total_service_price) {
            this.total_service_price = total_service_price;
        }

        public String getSubscribe_time() {
            return subscribe_time;
        }

        public void setSubscribe_time(String subscribe_time) {
            this.subscribe_time = subscribe_time;
        }

        public String getUse_begin_time() {
            return use_begin_time;
        }

        public void setUse_begin_time(String use_begin_time) {
            this.use_begin_time = use_begin_time;
        }

        public String getUse_end_time() {
            return use_end_time;
        }

        public void setUse_end_time(String use_end_time) {
            this.use_end_time = use_end_time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRefund_contact_person() {
            return refund_contact_person;
        }

        public void setRefund_contact_person(String refund_contact_person) {
            this.refund_contact_person = refund_contact_person;
        }

        public String getRefund_contact_phone() {
            return refund_contact_phone;
        }

        public void setRefund_contact_phone(String refund_contact_phone) {
            this.refund_contact_phone = refund_contact_phone;
        }

        public String getRefund_reason() {
            return refund_reason;
        }

        public void setRefund_reason(String refund_reason) {
            this.refund_reason = refund_reason;
        }

        public String getRefund_shipping_name() {
            return refund_shipping_name;
        }

        public void setRefund_shipping_name(String refund_shipping_name) {
            this.refund_shipping_name = refund_shipping_name;
        }

        public String getRefund_shipping_sn() {
            return refund_shipping_sn;
        }

        public void setRefund_shipping_sn(String refund_shipping_sn) {
            this.refund_shipping_sn = refund_shipping_sn;
        }

        public SocialSecurityAndProvidentFundFee getItem_detail() {
            return item_detail;
        }

        /**
         * Stores the given object by reference; passing null clears it.
         */
        public void setItem_detail(SocialSecurityAndProvidentFundFee item_detail) {
            this.item_detail = item_detail;
        }

        public List<OrderBaseGoods> getGoods() {
            return goods;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list appear here, and passing
         * null makes getGoods return null.
         */
        public void setGoods(List<OrderBaseGoods> goods) {
            this.goods = goods;
        }

        /**
         * Returns the stored list or null; entries built with the two-argument Wuliu constructor
         * have null ftime and location.
         */
        public List<Wuliu> getWuliu() {
            return wuliu;
        }

        /**
         * Like setGoods, the list is stored by reference and may be null.
         */
        public void setWuliu(List<Wuliu> wuliu) {
            this.wuliu = wuliu;
        }
    }
}
