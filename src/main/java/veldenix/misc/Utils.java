/*
 * Shared helpers: copying a local file to a URL connection and gzip compression on worker threads,
 * lookups of comma-delimited fields in text, a hex dump of characters, a file-size query and date
 * and time formatters. Each background job is an inner class that starts its own thread from its
 * constructor, so it runs as soon as it is built; gzipThread and ftpPut only construct them. The
 * formatters zero-pad each part with DecimalFormat, and most take a Calendar and use the current
 * GMT time when given null.
 */
package veldenix.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public class Utils {
    
    // uploads a local file to a url in its own thread, so the caller does not wait on it
    public class ftpPut implements Runnable {
        String             local_file;
        String               url;
        /**
         * The thread starts as the last step, after both fields are set, since run reads them on
         * that thread; the caller gets no handle to wait on, and errors are only printed.
         */
        public ftpPut( String _local_file, String  _url ) {
                 local_file= _local_file;
                          url= _url;
                new Thread( this ).start();
        }
        public void run() {
		try { URL nurl = new URL(  url );
			
			URLConnection urlc = nurl.openConnection();
			
			OutputStream out = urlc.getOutputStream();

			FileInputStream in = null;
			try {
				in = new FileInputStream( local_file );
				int bytesRead;
				byte[] buffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1 at end of file; a short final
				// read writes only the bytes it got.
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);

				}
			} finally {
				// The input stays null if opening the local file failed, so it is closed only when
				// it was opened; the connection's output stream is closed in every case.
				if (in != null) in.close();
				out.close();
			}
			
		}
		catch (MalformedURLException e)
		{
                 System.out.println("Error: "+e.getMessage());
                 e.printStackTrace();
		}
		catch (IOException e)
		{
                 System.out.println("Error: "+e.getMessage());
                 e.printStackTrace();
		}
	} //run
    } //ftpPut
    
    
    // gzips a file in its own thread, optionally waiting for it to finish
    public class GZip implements Runnable {
        String from;
        String to;
        /**
         * The two-argument constructor keeps these defaults: delete the source after compressing,
         * and return without waiting.
         */
        public boolean remove_source = true;
        public boolean wait = false;
        public GZip(String _from, String _to) {
                 from= _from;
                   to= _to;
                new Thread( this ).start();
        }  
        
        public GZip( String _from, String _to, boolean _remove_source, boolean _wait)
        {
            from = _from;
            to = _to;
            wait = _wait;
            remove_source = _remove_source;

            Thread thrd = new Thread( this );
            thrd.start();
            
            if (wait)
            {
                try
                {
                    // Blocks the constructing thread until compression and any source deletion
                    // finish; if interrupted, the error is printed and the constructor returns
                    // while the work may still be running.
                    thrd.join();
                }
		catch (InterruptedException e)
		{
                 System.out.println("Error: "+e.getMessage());
                 e.printStackTrace();
		}
            }
        }
      
        public void run() {
		try
		{
			FileInputStream in = new FileInputStream(from);
			
			GZIPOutputStream out = null;
			try {
				// If the output file cannot be opened, out stays null and the finally block still
				// closes the input.
				out = new GZIPOutputStream(
                                                            new FileOutputStream(to)
                                                            );
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				in.close();
				if (out != null) out.close();
			}
                        // Reached only when copying and closing raised no IOException, so the
                        // source is removed only after the gzip file was written.
                        if (remove_source)
                        {
                            File f = new File(from);
                            f.delete();
                        }
		}
		catch (IOException e)
		{
                 System.out.println("Error: "+e.getMessage());
                 e.printStackTrace();
		}
	} //run
    } //GZip
     

    public void gzipThread(String from, String to)
    {
        new GZip(from, to);
    }
    
    public void gzipThread(String from, String to, boolean remove_source, boolean wait)
    {
        new GZip(from, to, remove_source, wait);
    }

    public void ftpPut(String in, String to_url)
    {
        new ftpPut(in, to_url);
    }


    public static String dumpStringToHex(String s)
    {
        String r = "";
        for (int i=0; i<s.length(); i++)
        {
            // Each character becomes its code as hex with a trailing space, e.g. "AB" gives "0x41
            // 0x42 " before trim drops the last space.
            r += String.format("0x%02x ",(int)s.charAt(i));
        }
        return r.trim();
    }
    
    //
    // returns the text following field_name and one separator character, up to the next comma
    //
    public static String getFieldValue(String text, String field_name)
    {
        String s;
        
        // Matches the first occurrence anywhere in text, even inside a longer name. Example: text
        // "a=1,b=2" and field "b": i is 4, the substring from 6 is "2", which has no comma and is
        // returned whole.
        int i = text.indexOf(field_name);
        if (i >= 0)
        {
            s = text.substring(i+1+field_name.length());
            int j = s.indexOf(",");
            if (j >= 0)
                return s.substring(0, j);
            else
                return s;
        }
        else
            return "";
    }
    
    public static double getFieldValueAsDouble(String text, String field_name)
    {

        String s = getFieldValue(text, field_name);
        
            // An absent field yields an empty string, and Double.valueOf then throws
            // NumberFormatException to the caller.
            return Double.valueOf(s);
        
            
    }
    
    public static String getCurrentGMTDateTime()
    {
        // Date and time are separated by " ; " here, unlike the single space in getGMTDateTime.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        
        return calendar.get(Calendar.YEAR)+"-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
        "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
        " ; "+new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.MINUTE))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.SECOND));  
        
    }
    
    
    public static String getCurrentDateTime()
    {
        // Same layout as getCurrentGMTDateTime, read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR)+"-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
        "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
        " ; "+new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.MINUTE))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.SECOND));       
    }
    
    
    
    public static long getFileSize(String fname)
    {
        File file = new File(fname);
        // File.length gives 0 when the file does not exist.
        return file.length();
    }
        
    
    
    public static Calendar getGMTCalendar()
    {
        return (Calendar.getInstance(TimeZone.getTimeZone("GMT")));
    }
    
    public static String getGMTDate(Calendar calendar)
    {
        // Null means now in GMT; a passed calendar is read in its own time zone.
        if (calendar == null)
            calendar = getGMTCalendar();
        
        return calendar.get(Calendar.YEAR)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    public static String getGMTDateHour(Calendar calendar)
    {
        if (calendar == null)
            calendar = getGMTCalendar();
        
        return calendar.get(Calendar.YEAR)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY));
    }
    
    public String getGMTDateHourMinuteRounded(Calendar calendar, int min)
    {
        if (calendar == null)
            calendar = getGMTCalendar();
        
        int minutes = calendar.get(Calendar.MINUTE);
        // Truncates down to a multiple of min: minute 47 with min 15 leaves 47 - 2 = 45. A min of
        // 0 makes the remainder throw ArithmeticException.
        minutes = minutes - (minutes%min);
        
        return calendar.get(Calendar.YEAR)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
               "-"+new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY))+
               "-"+new DecimalFormat("00").format(minutes);
    }
    
    
    public static String getGMTDateTime(Calendar calendar)
    {
        if (calendar == null)
            calendar = getGMTCalendar();
        
        // Gives yyyy-MM-dd HH:mm:ss; Log stamps each line with it.
        return calendar.get(Calendar.YEAR)+"-"+new DecimalFormat("00").format(calendar.get(Calendar.MONTH)+1)+
        "-"+new DecimalFormat("00").format(calendar.get(Calendar.DAY_OF_MONTH))+
        " "+new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.MINUTE))+
        ":"+new DecimalFormat("00").format(calendar.get(Calendar.SECOND));       
    }
}
