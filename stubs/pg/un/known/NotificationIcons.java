// Stand-in for the maker's SDK notification icons: keeps the message icon id.
package pg.un.known;

public class NotificationIcons {
    public static int messageIcon;
}
