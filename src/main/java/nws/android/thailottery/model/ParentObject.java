/*
 * Public-field holder for one document: number, date, header and footer text, and its child rows.
 * The list reference is kept as given, not copied.
 */
package nws.android.thailottery.model;

import java.util.List;

public class ParentObject {

    public String docNo;
    public String docDate;
    public String textToHeader;
    public String textToFooter;
    public List<ChildObject> childObjects;

    public ParentObject(String docNo, String dt, String txtH, String txtF, List<ChildObject> list) {
        this.docNo = docNo;
        this.docDate = dt;
        this.textToFooter = txtF;
        this.textToHeader = txtH;
        this.childObjects = list;
    }
}
