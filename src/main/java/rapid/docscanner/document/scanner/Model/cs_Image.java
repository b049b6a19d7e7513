/*
 * Holds one image entry (id, name, file path and a selection flag) and lets it pass between
 * Android components as a Parcelable. The parcel carries id, name and path in that order.
 * isSelected is not written, so an instance rebuilt through CREATOR has isSelected at its Java
 * default of false.
 */
package rapid.docscanner.document.scanner.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class cs_Image implements Parcelable {

    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public cs_Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing the order on either
     * side would swap name and path.
     */
    private cs_Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
    }

    public static final Creator<cs_Image> CREATOR = new Creator<cs_Image>() {
        @Override
        public cs_Image createFromParcel(Parcel in) {
            return new cs_Image(in);
        }

        @Override
        public cs_Image[] newArray(int size) {
            return new cs_Image[size];
        }
    };
}
