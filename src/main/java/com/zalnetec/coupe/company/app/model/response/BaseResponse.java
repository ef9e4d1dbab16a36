/*
 * Holds one server reply as a single object: a code and msg, paging counters, and many optional
 * lists and single objects. Each field is filled from the JSON key its @SerializedName gives or,
 * without one, from the field's own name. Any key a reply lacks leaves its field null, or 0 for
 * the int fields, so one class can serve replies that carry only a few of these parts. Callers
 * read what they expect through getters, which hand back the stored references, and can pass any
 * list through orEmpty to skip null checks.
 */
package com.zalnetec.coupe.company.app.model.response;

import com.google.gson.annotations.SerializedName;
import com.zalnetec.coupe.company.app.model.AboutUs;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.Address;
import com.zalnetec.coupe.company.app.model.Banner;
import com.zalnetec.coupe.company.app.model.ExpectTime;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.Member;
import com.zalnetec.coupe.company.app.model.Message;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.Profession;
import com.zalnetec.coupe.company.app.model.Sort;
import com.zalnetec.coupe.company.app.model.SpecialInfo;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.StartPage;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.model.Ticket;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.Version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseResponse<T> implements Serializable {
    /**
     * Has no annotation, so it is read from a key named user; code, msg, token, url, startup,
     * isHost and crowdList are likewise read under their own names.
     */
    private User user;

    @SerializedName("address_id")
    private String addressID;

    /**
     * Stays 0 when the reply has no currentpage key, so a real 0 cannot be told apart from a
     * missing value; pageSize and nextIID behave the same way.
     */
    @SerializedName("currentpage")
    private int currentPage;

    /**
     * A boxed Integer, so a reply without a code leaves it null, and comparing getCode() with an
     * int literal then unboxes null and throws NullPointerException.
     */
    private Integer code;

    private String msg;

    private String token;

    private String url;

    @SerializedName("pagesize")
    private int pageSize;

    @SerializedName("next_iid")
    private int nextIID;

    /**
     * Kept exactly as the reply's text, with no parsing or checks.
     */
    @SerializedName("security_code")
    private String securityCode;

    /**
     * Like every list here, this is null rather than empty when its key is missing, so reads
     * should go through orEmpty before iterating.
     */
    @SerializedName("banner_list")
    private List<Banner> bannerList;

    /**
     * ticket_list fills GrabTicket items, while myTicket_list further down fills Ticket items, so
     * the two keys need different element types.
     */
    @SerializedName("ticket_list")
    private List<GrabTicket> grabTicketList;

    @SerializedName("activity_list")
    private List<Activities> activityList;

    @SerializedName("information_list")
    private List<Information> informationList;

    @SerializedName("popularGuide_list")
    private List<Guider> popularGuideList;

    /**
     * The key kedaoList feeds MyAppoint items, the same element type as the four appointment lists
     * below, not Guider.
     */
    @SerializedName("kedaoList")
    private List<MyAppoint> guiderList;

    /**
     * Declared as Object, so Gson builds whatever generic shape the JSON holds, such as a List for
     * an array or a map for an object, with numbers read as Double. Callers must check the type
     * and cast before use.
     */
    @SerializedName("all_list")
    private Object allList;

    /**
     * Same element type as activityList but filled from its own key, so the two lists never share
     * contents.
     */
    @SerializedName("my_activity_list")
    private List<Activities> myActivityList;

    /**
     * subject_list is read into Profession items.
     */
    @SerializedName("subject_list")
    private List<Profession> professionList;

    @SerializedName("story_list")
    private List<Story> storyList;

    @SerializedName("starGuide_list")
    private List<Guider> starGuideList;

    @SerializedName("allGuide_list")
    private List<Guider> allGuideList;

    @SerializedName("sort_list")
    private List<Sort> sortList;

    /**
     * place_list fills many Stadium items here, apart from the single Stadium read from venue
     * further down.
     */
    @SerializedName("place_list")
    private List<Stadium> stadiumList;

    @SerializedName("waiting_list")
    private List<MyAppoint> waitingList;

    /**
     * already_list lands in signUpList and end_list in finishList; along with waiting_list and
     * apply_list, each key fills its own separate MyAppoint list.
     */
    @SerializedName("already_list")
    private List<MyAppoint> signUpList;

    @SerializedName("apply_list")
    private List<MyAppoint> applyList;

    @SerializedName("end_list")
    private List<MyAppoint> finishList;

    @SerializedName("myTicket_list")
    private List<Ticket> myTicketList;

    /**
     * A single object, not a list, so it is null when special_detail is absent.
     */
    @SerializedName("special_detail")
    private SpecialInfo specialInfo;

    @SerializedName("address_list")
    private List<Address> addressList;

    /**
     * messageList fills this list of Message items, which is separate from the plain msg string.
     */
    @SerializedName("messageList")
    private List<Message> msgList;

    /**
     * my_host_users fills this list of Member items; crowdList also holds Member items but is read
     * from a key named crowdList.
     */
    @SerializedName("my_host_users")
    private List<Member> memberList;

    @SerializedName("topic_list")
    private List<Topic> topicList;

    /**
     * The key singper is kept as a String.
     */
    @SerializedName("singper")
    private String singPer;

    private StartPage startup;

    @SerializedName("aboutus")
    private AboutUs aboutUs;

    @SerializedName("version_info")
    private Version versionInfo;

    /**
     * The key venue gives one Stadium object, unlike place_list, which fills stadiumList with
     * many.
     */
    @SerializedName("venue")
    private Stadium stadium;

    /**
     * The key holidays fills a list of ExpectTime entries.
     */
    @SerializedName("holidays")
    private List<ExpectTime> expectTimeList;

    /**
     * An int read from is_kedao that stays 0 when the key is absent; isHost has no annotation and
     * is read from a key named isHost.
     */
    @SerializedName("is_kedao")
    private int isGuider;

    private int isHost;

    private List<Member> crowdList;

    /**
     * The key vc_id is kept as text.
     */
    @SerializedName("vc_id")
    private String vcId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Can return null; see the code field before unboxing.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getNextIID() {
        return nextIID;
    }

    public void setNextIID(int nextIID) {
        this.nextIID = nextIID;
    }

    /**
     * Returns the field itself, not a copy, so adding to or clearing the returned list changes
     * this response for every holder. Each list getter here works the same way.
     */
    public List<Banner> getBannerList() {
        return bannerList;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show up
     * here too. Every setter in this class stores what it is given.
     */
    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<GrabTicket> getGrabTicketList() {
        return grabTicketList;
    }

    public void setGrabTicketList(List<GrabTicket> grabTicketList) {
        this.grabTicketList = grabTicketList;
    }

    public List<Activities> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activities> activityList) {
        this.activityList = activityList;
    }

    public List<Information> getInformationList() {
        return informationList;
    }

    public void setInformationList(List<Information> informationList) {
        this.informationList = informationList;
    }

    public List<Guider> getPopularGuideList() {
        return popularGuideList;
    }

    public void setPopularGuideList(List<Guider> popularGuideList) {
        this.popularGuideList = popularGuideList;
    }

    public List<MyAppoint> getGuiderList() {
        return guiderList;
    }

    public void setGuiderList(List<MyAppoint> guiderList) {
        this.guiderList = guiderList;
    }

    /**
     * The runtime type depends entirely on the JSON under all_list, so use an instanceof check
     * before casting.
     */
    public Object getAllList() {
        return allList;
    }

    public void setAllList(Object allList) {
        this.allList = allList;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Activities> getMyActivityList() {
        return myActivityList;
    }

    public void setMyActivityList(List<Activities> myActivityList) {
        this.myActivityList = myActivityList;
    }

    public List<Profession> getProfessionList() {
        return professionList;
    }

    public void setProfessionList(List<Profession> professionList) {
        this.professionList = professionList;
    }

    public List<Story> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<Story> storyList) {
        this.storyList = storyList;
    }

    public List<Guider> getStarGuideList() {
        return starGuideList;
    }

    public void setStarGuideList(List<Guider> starGuideList) {
        this.starGuideList = starGuideList;
    }

    public List<Guider> getAllGuideList() {
        return allGuideList;
    }

    public void setAllGuideList(List<Guider> allGuideList) {
        this.allGuideList = allGuideList;
    }

    public List<Sort> getSortList() {
        return sortList;
    }

    public void setSortList(List<Sort> sortList) {
        this.sortList = sortList;
    }

    public List<Stadium> getStadiumList() {
        return stadiumList;
    }

    public void setStadiumList(List<Stadium> stadiumList) {
        this.stadiumList = stadiumList;
    }

    public List<MyAppoint> getWaitingList() {
        return waitingList;
    }

    public void setWaitingList(List<MyAppoint> waitingList) {
        this.waitingList = waitingList;
    }

    /**
     * Reads the list filled from already_list.
     */
    public List<MyAppoint> getSignUpList() {
        return signUpList;
    }

    public void setSignUpList(List<MyAppoint> signUpList) {
        this.signUpList = signUpList;
    }

    public List<MyAppoint> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<MyAppoint> applyList) {
        this.applyList = applyList;
    }

    /**
     * Reads the list filled from end_list.
     */
    public List<MyAppoint> getFinishList() {
        return finishList;
    }

    public void setFinishList(List<MyAppoint> finishList) {
        this.finishList = finishList;
    }

    public List<Ticket> getMyTicketList() {
        return myTicketList;
    }

    public void setMyTicketList(List<Ticket> myTicketList) {
        this.myTicketList = myTicketList;
    }

    public SpecialInfo getSpecialInfo() {
        return specialInfo;
    }

    public void setSpecialInfo(SpecialInfo specialInfo) {
        this.specialInfo = specialInfo;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public List<Message> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<Message> msgList) {
        this.msgList = msgList;
    }

    /**
     * Returns 0 when the reply carried no isHost key.
     */
    public int getIsHost() {
        return isHost;
    }

    public void setIsHost(int isHost) {
        this.isHost = isHost;
    }

    /**
     * Reads the list filled from my_host_users, not crowdList.
     */
    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    public String getAddressID() {
        return addressID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public StartPage getStartup() {
        return startup;
    }

    public void setStartup(StartPage startup) {
        this.startup = startup;
    }

    public AboutUs getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }

    public Version getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(Version versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Returns the single object from venue, which is null when absent; the list from place_list
     * comes from getStadiumList.
     */
    public Stadium getStadium() {
        return stadium;
    }

    public void setStadium(Stadium stadium) {
        this.stadium = stadium;
    }

    public List<ExpectTime> getExpectTimeList() {
        return expectTimeList;
    }

    public void setExpectTimeList(List<ExpectTime> expectTimeList) {
        this.expectTimeList = expectTimeList;
    }

    /**
     * Returns 0 when is_kedao was absent, the same value an explicit 0 gives.
     */
    public int getIsGuider() {
        return isGuider;
    }

    public void setIsGuider(int isGuider) {
        this.isGuider = isGuider;
    }

    /**
     * Null when the reply has no crowdList key, like the other lists.
     */
    public List<Member> getCrowdList() {
        return crowdList;
    }

    public void setCrowdList(List<Member> crowdList) {
        this.crowdList = crowdList;
    }

    public String getVcId() {
        return vcId;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public String getSingPer() {
        return singPer;
    }

    public void setSingPer(String singPer) {
        this.singPer = singPer;
    }

    /** A list from a reply, or a new empty one where the reply carries none. */
    public static <E> List<E> orEmpty(List<E> list) {
        // The fallback is a fresh ArrayList made on each call and never stored back, so items
        // added to it don't reach the response, and two calls on a null field give two separate
        // lists. A non-null argument comes back as the same reference.
        return list != null ? list : new ArrayList<E>();
    }
}
