/*
 * Stand-in for the KTV NAS's import service on port 9999 (GET /importExternalSong?isL4=), served through
 * StandInHosts for the NAS's IP. It lists the songs the NAS holds in its import folder: each file named
 * NAME_DESCRIPTION.ext becomes a song record (id T/V/M + running number, by type), isL4=true lists the MIDI
 * songs (.mid), isL4=false the audio and video ones.
 */
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class NasImport {

    final String ip;
    final List<String> files;

    public NasImport(String ip, String... files) {
        this.ip = ip;
        this.files = Arrays.asList(files);
    }

    public StandInHosts install(StandInHosts hosts) {
        hosts.host(ip, r -> {
            if (!r.path.equals("/importExternalSong")) {
                return StandInHosts.Response.notFound();
            }
            boolean midi = Boolean.parseBoolean(r.param("isL4"));
            StringBuilder json = new StringBuilder("[");
            int n = 0;
            for (String f : files) {
                String lower = f.toLowerCase(Locale.ROOT);
                String prefix = lower.endsWith(".mid") ? "M" : lower.endsWith(".mp4") || lower.endsWith(".mkv") ? "V" : "T";
                int dot = f.lastIndexOf('.');
                String[] nameDesc = f.substring(0, dot < 0 ? f.length() : dot).split("_");
                if (midi != prefix.equals("M") || nameDesc.length < 2) {
                    continue;
                }
                json.append(n++ == 0 ? "" : ",").append("{\"id\":\"").append(prefix).append(9000 + n)
                        .append("\",\"f\":\"").append(nameDesc[0].toLowerCase(Locale.ROOT))
                        .append("\",\"s\":\"").append(nameDesc[0].toLowerCase(Locale.ROOT)).append('|')
                        .append(nameDesc[0].toLowerCase(Locale.ROOT)).append("\",\"de\":\"").append(nameDesc[1])
                        .append("\",\"d\":\"").append(f).append("\"}");
            }
            return StandInHosts.Response.json(json.append(']').toString());
        });
        return hosts;
    }
}
