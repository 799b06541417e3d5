/*
 * Holds a user name and a user id; unlike the other info classes here, both fields start as null,
 * so the getters return null until they are set.
 */
package mmm.slpck.kdi.materials.clss;

public class MaterialUserInfo extends ResultInfo {

    private String UserName;
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        this.UserName = userName;
    }

    private String UserID;
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userId) {
        this.UserID = userId;
    }

}
