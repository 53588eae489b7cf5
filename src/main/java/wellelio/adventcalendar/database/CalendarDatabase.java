/*
 * Stores advent calendar claims in an SQLite file named database.db in the plugin's data folder,
 * in one table of player UUID, address value and date text. The constructor opens a single
 * connection that every method shares, and closeConnection closes it when the plugin disables.
 * Each claim is keyed by UUID and a date string that dayToDate builds from the current year in the
 * configured time zone and the day number, so claims from other years do not match. Methods that
 * run SQL rethrow SQL errors as RuntimeException.
 */
package wellelio.adventcalendar.database;

import wellelio.adventcalendar.AdventCalendar;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CalendarDatabase {

    private final Connection connection;
    /**
     * Read at construction through getInstance, so the plugin instance must be set before this
     * class is built; dayToDate takes the time zone from it.
     */
    FileConfiguration config = AdventCalendar.getInstance().getConfig();

    public CalendarDatabase() {

        try {
            // SQLite creates the file on first connect if it does not exist; the data folder is
            // already there because saveDefaultConfig runs earlier in onEnable.
            connection = DriverManager.getConnection(String.format("jdbc:sqlite:%s/database.db",
                    AdventCalendar.getInstance().getDataFolder()));

            Statement statement = connection.createStatement();

            // The table has no key or unique constraint, so repeated inserts for the same player
            // and day add duplicate rows.
            statement.execute(
                    """
                        CREATE TABLE IF NOT EXISTS advent_claims (
                            uuid TEXT NOT NULL,
                            ipv4 INT NOT NULL,
                            date TEXT NOT NULL
                        )
                    """);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    public void closeConnection() {
        try {
            // Guarded so that a second call, or one after the connection has closed, does nothing.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addClaim(Player p, int day) {
        try {
            try (PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO advent_claims (uuid, ipv4, date) VALUES (?, ?, ?)")) {
                preparedStatement.setString(1, p.getUniqueId().toString());
                // setObject lets this column take either the Integer or the String that ipToInt
                // returns.
                preparedStatement.setObject(2, ipToInt(p));
                preparedStatement.setString(3, dayToDate(day));
                preparedStatement.executeUpdate();
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean removeClaimForPlayer(OfflinePlayer p, int day) {
        try {
           try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM advent_claims WHERE uuid = ? AND date = ?")) {
               preparedStatement.setString(1, p.getUniqueId().toString());
               preparedStatement.setString(2, dayToDate(day));
               preparedStatement.executeUpdate();

               // Returns true once the delete runs, whether or not a row matched.
               return true;
           }
        } catch (SQLException e) {
           throw new RuntimeException(e);
        }
    }

    public boolean removeAllClaimsForPlayer(OfflinePlayer p) {
        try {
            try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM advent_claims WHERE uuid = ?")) {
                preparedStatement.setString(1, p.getUniqueId().toString());
                preparedStatement.executeUpdate();

                return true;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean removeAllClaims(Player p, int day) {
        try {
            // Deletes every row for all players; the arguments do not narrow the query.
            try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM advent_claims")) {
                preparedStatement.executeUpdate();

                return true;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    public boolean hasClaimed(OfflinePlayer p, int day) {
        try {
            try (PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM advent_claims WHERE uuid = ? AND date = ?")) {
                preparedStatement.setString(1, p.getUniqueId().toString());
                preparedStatement.setString(2, dayToDate(day));
                ResultSet resultSet = preparedStatement.executeQuery();
                // True when at least one row matches, however many duplicates exist.
                return resultSet.next();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int getIPCount(Player p, int day) {

        try {
            // Counting a constant literal counts the matching rows, giving how many claims for
            // this day came from the same address value.
            try (PreparedStatement preparedStatement = connection.prepareStatement("SELECT count('ipv4') FROM advent_claims where date = ? and ipv4 = ?")) {
                preparedStatement.setString(1, dayToDate(day));
                preparedStatement.setObject(2, ipToInt(p));
                ResultSet resultSet = preparedStatement.executeQuery();
                return resultSet.getInt(1);
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // An IPv4 address is kept as its number; an IPv6 one, too long for an INT, as its text
    private Object ipToInt(Player p) {
        try {
            InetAddress address = p.getAddress().getAddress();
            return address instanceof Inet4Address ? ByteBuffer.wrap(address.getAddress()).getInt() : address.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing address, yields 0, so all such players share one
            // address value.
            return 0;
        }
    }

    private String dayToDate(int day) {
        String zoneId = config.getString("time-zone");
        Clock clock  = Clock.system(ZoneId.of(zoneId));
        LocalDateTime now  = LocalDateTime.now(clock);

        // No zero padding is applied, so day 5 gives the year, a hyphen and 5.
        return String.format("%1$s-%2$s", now.getYear(), day);
    }

}
