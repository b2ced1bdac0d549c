// Stand-in for ProfileInstaller's DeviceProfileWriter as the shrunk build named it: only its diagnostics callback field.
package androidx.profileinstaller;

public class a_2 {
    public ProfileInstaller.DiagnosticsCallback c;

    public a_2(ProfileInstaller.DiagnosticsCallback diagnostics) {
        this.c = diagnostics;
    }
}
