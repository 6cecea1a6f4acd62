/*
 * Holds one flight and fare offer as plain strings, filled either through the getter and setter
 * pairs or in one pass by setElement from a dom4j XML element whose child tags mostly share the
 * field names. Each value stays text exactly as stored, so prices, rates, counts, flags and times
 * are never parsed or checked here, and any conversion or validation falls to the caller.
 * setElement fills the flight, fare and policy fields but not the two airport names or the two
 * city names, which only their own setters assign. Code that builds a bean from XML and also needs
 * those four must call their setters as well, either before or after setElement, since setElement
 * leaves them as they were.
 */
package com.tordalix.RYX.airbean;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * Every field is a String, so default Java serialization can write the whole bean without any
 * custom writeObject or readObject code.
 */
public class FlightBean implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps streams written before a recompile readable. Default
	 * serialization tolerates adding or removing fields under the same value, but changing a
	 * field's type breaks reading older streams.
	 */
	private static final long serialVersionUID = 153581839924344225L;
	/**
	 * Every field defaults to null and stays null until a setter or setElement assigns it. Each
	 * name matches the XML tag that setElement reads, with FClass as the one exception.
	 */
	private String DepartCityCode;           //出发三字码
	private String ArriveCityCode;           //到达三字码
	/**
	 * Kept as raw text in whatever format the XML carries. Comparing or sorting by time needs
	 * parsing by the caller, because string order matches time order only when every value has the
	 * same fixed-width layout.
	 */
	private String TakeOffTime;              //起飞时间
	private String ArriveTime;               //到达时间
	private String Flight;                   //航班号
	private String CraftType;                //机型
	private String AirlineCode;              //航空公司代码
	/**
	 * setElement fills this from the tag named "Class", not "FClass", so a rename on either side
	 * must keep that mapping.
	 */
	private String FClass;                   //仓位等级(Y，C，F)
	private String SubClass;                 //舱位类型(如Y,V,S)
	private String DisplaySubclass;          //显示舱位类型
	/**
	 * Stored as text, so a numeric test such as a discount below a threshold needs parsing by the
	 * caller, who must also handle null or empty values.
	 */
	private String Rate;                     //折扣
	/**
	 * The price, tax and oil-fee fields are all strings, so adding them directly concatenates
	 * them: "500" + "50" gives "50050" rather than 550. Parse each value before summing the fares
	 * for adults, children or babies.
	 */
	private String Price;                    //票价
	private String StandardPrice;            //成人基建燃油
	private String ChildStandardPrice;       //儿童基建燃油
	private String BabyStandardPrice;        //婴儿基建燃油
	private String MealType;                 //飞机餐
	private String AdultTax;                 //成人机建费
	private String BabyTax;                  //婴儿机建费
	private String ChildTax;                 //儿童机建费
	private String AdultOilFee;              //成人燃油费
	private String BabyOilFee;               //婴儿燃油费
	private String ChildOilFee;              //儿童燃油费
	private String DPortCode;                //出发机场三字码
	private String APortCode;                //到达机场三字码
	private String DPortBuildingID;          //出发航站楼Id
	private String APortBuildingID;          //到达航站楼Id
	/**
	 * Held as text, so checking for a non-stop flight means comparing with the string "0", or
	 * parsing first, rather than comparing with the number 0.
	 */
	private String StopTimes;                //经停次数
	private String Nonrer;                   //升舱性质
	private String Nonend;                   //签转性质
	private String Nonref;                   //退票性质
	private String Rernote;                  //改期费，可包含是否参考等级的说明
	private String Endnote;                  //签转费
	private String Refnote;                  //退票费
	private String Remarks;                  //政策备注，如附加的备注信息等
	private String TicketType;               //出票类型
	/**
	 * No date parsing happens here. A caller comparing this with a departure date must convert
	 * both values into a common form first.
	 */
	private String BeforeFlyDate;            //产品适用的最远出发日期
	private String Quantity;                 //预留数量
	private String PriceType;                //价格类型
	private String ProductType;              //产品类别(1共享，2特价)
	private String ProductSource;            //产品来源
	private String InventoryType;            //库存来源类型（如现有，SIC）
	/**
	 * Read from XML like the other fields and stored as is. This class does not link segments
	 * together by this index.
	 */
	private String RouteIndex;               //行程段索引，一般在特价，特殊类型往返时用到
	private String NeedApplyString;          //该政策是否需要申请
	private String Recommend;                //推荐星级，3为最高
	private String RefundFeeFormulaID;       //退款手续费计算公式
	private String CanUpGrade;               //是否可以升舱
	private String CanSeparateSale;          //能否分舱位销售
	private String CanNoDefer;               //能否免费改期
	private String IsFlyMan;                 //是否是飞人无忧的Rate
	private String OnlyOwnCity;              //只能本地出票
	private String IsLowestPrice;            //是否为最低价政策
	private String IsLowestCZSpecialPrice;   //是否为最低价 特价票 财神
	private String PunctualityRate;          //准点率
	private String PolicyID;                 //政策ID
	private String AllowCPType;              //接受投保的类型
	private String OutOfPostTime;            //邮递不可预定的时间
	private String OutOfSendGetTime;         //送票上门不可预定的时间
	private String OutOfAirlineCounterTime;  //航空公司柜台不可预定的时间
	private String CanPost;                  //可否邮递
	private String CanAirlineCounter;        //可否航空公司柜台领取
	private String CanSendGet;               //可否送票上门
	private String IsRebate;                 //是否退款
	private String RebateAmount;             //退款费用
	/**
	 * This field and ArriveCity are not read by setElement, so only setDepartCity and
	 * setArriveCity give them values.
	 */
	private String DepartCity;               //出发城市
	private String ArriveCity;               //到达城市
	
	public String getDepartCityCode() {
		return DepartCityCode;
	}
	
	public void setDepartCityCode(String departCityCode) {
		this.DepartCityCode = departCityCode;
	}
	
	public String getArriveCityCode() {
		return ArriveCityCode;
	}
	
	public void setArriveCityCode(String arriveCityCode) {
		this.ArriveCityCode = arriveCityCode;
	}
	
	public String getTakeOffTime() {
		return TakeOffTime;
	}
	
	public void setTakeOffTime(String takeOffTime) {
		this.TakeOffTime = takeOffTime;
	}
	
	/**
	 * These two fields are declared among the methods but serialize like every other field.
	 * setElement does not touch them, so they stay null after it runs unless their setters are
	 * called.
	 */
	private String DepartAirport;
	private String ArriveAirport;
	
	public String getDepartAirport() {
		return DepartAirport;
	}
	
	public void setDepartAirport(String departAirport) {
		this.DepartAirport = departAirport;
	}
	
	public String getArriveAirport(){
		return ArriveAirport;
	}
	
	public void setArriveAirport(String arriveAirport) {
		// This assignment has no "this." prefix but still sets the field. Java names are
		// case-sensitive, so the parameter arriveAirport does not shadow the field ArriveAirport.
		ArriveAirport = arriveAirport;
	}
	
	public String getArriveTime() {
		return ArriveTime;
	}
	
	public void setArriveTime(String arriveTime) {
		this.ArriveTime = arriveTime;
	}
	
	public String getFlight() {
		return Flight;
	}
	
	public void setFlight(String flight) {
		this.Flight = flight;
	}
	
	public String getCraftType() {
		return CraftType;
	}
	
	public void setCraftType(String craftType) {
		this.CraftType = craftType;
	}
	
	public String getAirlineCode() {
		return AirlineCode;
	}
	
	public void setAirlineCode(String airlineCode) {
		this.AirlineCode = airlineCode;
	}
	
	/**
	 * The getter and setter pair gives a JavaBeans property named "FClass". The standard
	 * Introspector keeps a name unchanged when its first two letters are upper case, so bean-based
	 * mapping tools see it as "FClass" and not as "fClass".
	 */
	public String getFClass() {
		return FClass;
	}
	
	public void setFClass(String fClass) {
		this.FClass = fClass;
	}
	
	public String getSubClass() {
		return SubClass;
	}
	
	public void setSubClass(String subClass) {
		this.SubClass = subClass;
	}
	
	public String getDisplaySubclass() {
		return DisplaySubclass;
	}
	
	public void setDisplaySubclass(String displaySubclass) {
		this.DisplaySubclass = displaySubclass;
	}
	
	public String getRate() {
		return Rate;
	}
	
	public void setRate(String rate) {
		this.Rate = rate;
	}
	
	public String getPrice() {
		return Price;
	}
	
	public void setPrice(String price) {
		this.Price = price;
	}
	
	public String getStandardPrice() {
		return StandardPrice;
	}
	
	public void setStandardPrice(String standardPrice) {
		this.StandardPrice = standardPrice;
	}
	
	public String getChildStandardPrice() {
		return ChildStandardPrice;
	}
	
	public void setChildStandardPrice(String childStandardPrice) {
		this.ChildStandardPrice = childStandardPrice;
	}
	
	public String getBabyStandardPrice() {
		return BabyStandardPrice;
	}
	
	public void setBabyStandardPrice(String babyStandardPrice) {
		this.BabyStandardPrice = babyStandardPrice;
	}
	
	public String getMealType() {
		return MealType;
	}
	
	public void setMealType(String mealType) {
		this.MealType = mealType;
	}
	
	public String getAdultTax() {
		return AdultTax;
	}
	
	public void setAdultTax(String adultTax) {
		this.AdultTax = adultTax;
	}
	
	public String getBabyTax() {
		return BabyTax;
	}
	
	public void setBabyTax(String babyTax) {
		this.BabyTax = babyTax;
	}
	
	public String getChildTax() {
		return ChildTax;
	}
	
	public void setChildTax(String childTax) {
		this.ChildTax = childTax;
	}
	
	public String getAdultOilFee() {
		return AdultOilFee;
	}
	
	public void setAdultOilFee(String adultOilFee) {
		this.AdultOilFee = adultOilFee;
	}
	
	public String getBabyOilFee() {
		return BabyOilFee;
	}
	
	public void setBabyOilFee(String babyOilFee) {
		this.BabyOilFee = babyOilFee;
	}
	
	public String getChildOilFee() {
		return ChildOilFee;
	}
	
	public void setChildOilFee(String childOilFee) {
		this.ChildOilFee = childOilFee;
	}
	
	public String getDPortCode() {
		return DPortCode;
	}
	
	/**
	 * The D and A port setters both take a parameter called portCode. Each writes to its own
	 * field, so the parameter name does not tell the two apart.
	 */
	public void setDPortCode(String portCode) {
		this.DPortCode = portCode;
	}
	
	public String getAPortCode() {
		return APortCode;
	}
	
	public void setAPortCode(String portCode) {
		this.APortCode = portCode;
	}
	
	public String getDPortBuildingID() {
		return DPortBuildingID;
	}
	
	/**
	 * Departure and arrival terminal IDs are set through separately named setters. Swapping
	 * setDPortBuildingID and setAPortBuildingID at a call site goes unnoticed, because both take a
	 * String.
	 */
	public void setDPortBuildingID(String portBuildingID) {
		this.DPortBuildingID = portBuildingID;
	}
	
	public String getAPortBuildingID() {
		return APortBuildingID;
	}
	
	public void setAPortBuildingID(String portBuildingID) {
		this.APortBuildingID = portBuildingID;
	}
	
	public String getStopTimes() {
		return StopTimes;
	}
	
	public void setStopTimes(String stopTimes) {
		this.StopTimes = stopTimes;
	}
	
	public String getNonrer() {
		return Nonrer;
	}
	
	public void setNonrer(String nonrer) {
		this.Nonrer = nonrer;
	}
	
	public String getNonend() {
		return Nonend;
	}
	
	public void setNonend(String nonend) {
		this.Nonend = nonend;
	}
	
	public String getNonref() {
		return Nonref;
	}
	
	public void setNonref(String nonref) {
		this.Nonref = nonref;
	}
	
	public String getRernote() {
		return Rernote;
	}
	
	public void setRernote(String rernote) {
		this.Rernote = rernote;
	}
	
	public String getEndnote() {
		return Endnote;
	}
	
	public void setEndnote(String endnote) {
		this.Endnote = endnote;
	}
	
	public String getRefnote() {
		return Refnote;
	}
	
	public void setRefnote(String refnote) {
		this.Refnote = refnote;
	}
	
	public String getRemarks() {
		return Remarks;
	}
	
	public void setRemarks(String remarks) {
		this.Remarks = remarks;
	}
	
	public String getTicketType() {
		return TicketType;
	}
	
	public void setTicketType(String ticketType) {
		this.TicketType = ticketType;
	}
	
	public String getBeforeFlyDate() {
		return BeforeFlyDate;
	}
	
	public void setBeforeFlyDate(String beforeFlyDate) {
		this.BeforeFlyDate = beforeFlyDate;
	}
	
	public String getQuantity() {
		return Quantity;
	}
	
	public void setQuantity(String quantity) {
		this.Quantity = quantity;
	}
	
	public String getPriceType() {
		return PriceType;
	}
	
	public void setPriceType(String priceType) {
		this.PriceType = priceType;
	}
	
	public String getProductType() {
		return ProductType;
	}
	
	public void setProductType(String productType) {
		this.ProductType = productType;
	}
	
	public String getProductSource() {
		return ProductSource;
	}
	
	public void setProductSource(String productSource) {
		this.ProductSource = productSource;
	}
	
	public String getInventoryType() {
		return InventoryType;
	}
	
	public void setInventoryType(String inventoryType) {
		this.InventoryType = inventoryType;
	}
	
	public String getRouteIndex() {
		return RouteIndex;
	}
	
	public void setRouteIndex(String routeIndex) {
		this.RouteIndex = routeIndex;
	}
	
	public String getNeedApplyString() {
		return NeedApplyString;
	}
	
	public void setNeedApplyString(String needApplyString) {
		this.NeedApplyString = needApplyString;
	}
	
	public String getRecommend() {
		return Recommend;
	}
	
	public void setRecommend(String recommend) {
		this.Recommend = recommend;
	}
	
	public String getRefundFeeFormulaID() {
		return RefundFeeFormulaID;
	}
	
	public void setRefundFeeFormulaID(String refundFeeFormulaID) {
		this.RefundFeeFormulaID = refundFeeFormulaID;
	}
	
	public String getCanUpGrade() {
		return CanUpGrade;
	}
	
	public void setCanUpGrade(String canUpGrade) {
		this.CanUpGrade = canUpGrade;
	}
	
	public String getCanSeparateSale() {
		return CanSeparateSale;
	}
	
	public void setCanSeparateSale(String canSeparateSale) {
		this.CanSeparateSale = canSeparateSale;
	}
	
	public String getCanNoDefer() {
		return CanNoDefer;
	}
	
	public void setCanNoDefer(String canNoDefer) {
		this.CanNoDefer = canNoDefer;
	}
	
	public String getIsFlyMan() {
		return IsFlyMan;
	}
	
	public void setIsFlyMan(String isFlyMan) {
		this.IsFlyMan = isFlyMan;
	}
	
	public String getOnlyOwnCity() {
		return OnlyOwnCity;
	}
	
	public void setOnlyOwnCity(String onlyOwnCity) {
		this.OnlyOwnCity = onlyOwnCity;
	}
	
	public String getIsLowestPrice() {
		return IsLowestPrice;
	}
	
	public void setIsLowestPrice(String isLowestPrice) {
		this.IsLowestPrice = isLowestPrice;
	}
	
	public String getIsLowestCZSpecialPrice() {
		return IsLowestCZSpecialPrice;
	}
	
	public void setIsLowestCZSpecialPrice(String isLowestCZSpecialPrice) {
		this.IsLowestCZSpecialPrice = isLowestCZSpecialPrice;
	}
	
	public String getPunctualityRate() {
		return PunctualityRate;
	}
	
	public void setPunctualityRate(String punctualityRate) {
		this.PunctualityRate = punctualityRate;
	}
	
	public String getPolicyID() {
		return PolicyID;
	}
	
	public void setPolicyID(String policyID) {
		this.PolicyID = policyID;
	}
	
	public String getAllowCPType() {
		return AllowCPType;
	}
	
	public void setAllowCPType(String allowCPType) {
		this.AllowCPType = allowCPType;
	}
	
	public String getOutOfPostTime() {
		return OutOfPostTime;
	}
	
	public void setOutOfPostTime(String outOfPostTime) {
		this.OutOfPostTime = outOfPostTime;
	}
	
	public String getOutOfSendGetTime() {
		return OutOfSendGetTime;
	}
	
	public void setOutOfSendGetTime(String outOfSendGetTime) {
		this.OutOfSendGetTime = outOfSendGetTime;
	}
	
	public String getOutOfAirlineCounterTime() {
		return OutOfAirlineCounterTime;
	}
	
	public void setOutOfAirlineCounterTime(String outOfAirlineCounterTime) {
		this.OutOfAirlineCounterTime = outOfAirlineCounterTime;
	}
	
	public String getCanPost() {
		return CanPost;
	}
	
	public void setCanPost(String canPost) {
		this.CanPost = canPost;
	}
	
	public String getCanAirlineCounter() {
		return CanAirlineCounter;
	}
	
	public void setCanAirlineCounter(String canAirlineCounter) {
		this.CanAirlineCounter = canAirlineCounter;
	}
	
	public String getCanSendGet() {
		return CanSendGet;
	}
	
	public void setCanSendGet(String canSendGet) {
		this.CanSendGet = canSendGet;
	}
	
	public String getIsRebate() {
		return IsRebate;
	}
	
	public void setIsRebate(String isRebate) {
		this.IsRebate = isRebate;
	}
	
	public String getRebateAmount() {
		return RebateAmount;
	}
	
	public void setRebateAmount(String rebateAmount) {
		this.RebateAmount = rebateAmount;
	}
	
	public String getDepartCity() {
		return DepartCity;
	}
	
	public void setDepartCity(String departCity) {
		this.DepartCity = departCity;
	}
	
	public String getArriveCity() {
		return ArriveCity;
	}
	
	public void setArriveCity(String arriveCity) {
		this.ArriveCity = arriveCity;
	}
	
	/**
	 * Reads each child's text by its exact, case-sensitive tag name through dom4j elementText. A
	 * missing child yields null, and that null replaces any value a setter stored earlier, so
	 * calling setElement after setters erases those fields. The text is taken without trimming, so
	 * surrounding whitespace in the XML stays in the value. A null element throws a
	 * NullPointerException on the first lookup.
	 */
	public void setElement(Element e)
	{
		// Only direct children of e are consulted. Tags nested deeper, or attributes of the same
		// name, are not found and leave the field null.
		DepartCityCode = e.elementText("DepartCityCode");
		ArriveCityCode = e.elementText("ArriveCityCode");
		TakeOffTime = e.elementText("TakeOffTime");
		ArriveTime = e.elementText("ArriveTime");
		Flight = e.elementText("Flight");
		CraftType = e.elementText("CraftType");
		AirlineCode = e.elementText("AirlineCode");
		// This is the only lookup whose tag name differs from the field name, so it is the place
		// to check when class data arrives missing.
		FClass = e.elementText("Class");
		SubClass = e.elementText("SubClass");
		DisplaySubclass = e.elementText("DisplaySubclass");
		Rate = e.elementText("Rate");
		// Price and the tax and fee values below arrive unconverted. For example, a Price child
		// holding "  680 " is stored with its spaces, so a caller's parse must trim it first.
		Price = e.elementText("Price");
		StandardPrice = e.elementText("StandardPrice");
		ChildStandardPrice = e.elementText("ChildStandardPrice");
		BabyStandardPrice = e.elementText("BabyStandardPrice");
		MealType = e.elementText("MealType");
		AdultTax = e.elementText("AdultTax");
		BabyTax = e.elementText("BabyTax");
		ChildTax = e.elementText("ChildTax");
		AdultOilFee = e.elementText("AdultOilFee");
		BabyOilFee = e.elementText("BabyOilFee");
		ChildOilFee = e.elementText("ChildOilFee");
		// The port codes and terminal IDs fill only the code fields. The readable airport names
		// come through setDepartAirport and setArriveAirport instead.
		DPortCode = e.elementText("DPortCode");
		APortCode = e.elementText("APortCode");
		DPortBuildingID = e.elementText("DPortBuildingID");
		APortBuildingID = e.elementText("APortBuildingID");
		StopTimes = e.elementText("StopTimes");
		Nonrer = e.elementText("Nonrer");
		Nonend = e.elementText("Nonend");
		Nonref = e.elementText("Nonref");
		Rernote = e.elementText("Rernote");
		Endnote = e.elementText("Endnote");
		Refnote = e.elementText("Refnote");
		Remarks = e.elementText("Remarks");
		TicketType = e.elementText("TicketType");
		// Date-like and count-like values such as BeforeFlyDate and Quantity are copied as text
		// with no range or format check, so an empty tag gives an empty string rather than null.
		BeforeFlyDate = e.elementText("BeforeFlyDate");
		Quantity = e.elementText("Quantity");
		PriceType = e.elementText("PriceType");
		ProductType = e.elementText("ProductType");
		ProductSource = e.elementText("ProductSource");
		InventoryType = e.elementText("InventoryType");
		RouteIndex = e.elementText("RouteIndex");
		NeedApplyString = e.elementText("NeedApplyString");
		Recommend = e.elementText("Recommend");
		RefundFeeFormulaID = e.elementText("RefundFeeFormulaID");
		CanUpGrade = e.elementText("CanUpGrade");
		CanSeparateSale = e.elementText("CanSeparateSale");
		CanNoDefer = e.elementText("CanNoDefer");
		// The flag fields from here on hold whatever text the XML carries. This class does not map
		// them to booleans, so each caller decides which strings count as true.
		IsFlyMan = e.elementText("IsFlyMan");
		OnlyOwnCity = e.elementText("OnlyOwnCity");
		IsLowestPrice = e.elementText("IsLowestPrice");
		IsLowestCZSpecialPrice = e.elementText("IsLowestCZSpecialPrice");
		PunctualityRate = e.elementText("PunctualityRate");
		PolicyID = e.elementText("PolicyID");
		AllowCPType = e.elementText("AllowCPType");
		OutOfPostTime = e.elementText("OutOfPostTime");
		OutOfSendGetTime = e.elementText("OutOfSendGetTime");
		OutOfAirlineCounterTime = e.elementText("OutOfAirlineCounterTime");
		CanPost = e.elementText("CanPost");
		CanAirlineCounter = e.elementText("CanAirlineCounter");
		CanSendGet = e.elementText("CanSendGet");
		IsRebate = e.elementText("IsRebate");
		// RebateAmount is the last field read. DepartAirport, ArriveAirport, DepartCity and
		// ArriveCity keep their earlier values, which are null on a freshly built bean.
		RebateAmount = e.elementText("RebateAmount");
	}
}
