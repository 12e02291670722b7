/*
 * Loads app settings from the bundled asset appconfig.xml into one lazily created, cached
 * AppConfig. The first getInstance call starts from the constructor defaults, pull-parses every
 * item element, reads its name and value attributes and overwrites the matching field; later calls
 * return the cached object without touching assets again. Boolean settings become true only for
 * the exact string true, numeric ones go through Integer.parseInt, and unknown names are logged
 * and skipped. The getters return the parsed fields; isBgImageExist also checks the file system.
 */
package com.veldatra.lockerapp.hitcolor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AppConfig
{
  /**
   * Cached result of the first getInstance call that gets past parsing; null until then, and
   * nothing in this class resets it.
   */
  private static AppConfig instance = null;

  private String defaultLockscreenPackage;

  private boolean forbidStatusBar;

  private String backgroundImage;

  private boolean taskToBack;

  private String browserPage;

  private boolean useHdBackground;

  private boolean killProcess;

  private boolean screenLightEvent;

  private boolean useForeignLanguage;

  private int offScreenTime;

  private int operatorPos;

  private boolean powerDigital;

  private boolean hideIcon;

  private boolean delayExit;

  private boolean displayOperators;

  private boolean powerCharge;

  private boolean fullScreen;

  private boolean increaseWeek;

  private boolean showPower;

  private int dateOrder;

  private int iconPosType;

  private int timePosType;

  private boolean statusBarUpdate;

  /**
   * These defaults stay in effect for any item absent from the XML, or for every field if the
   * asset cannot be opened; for example offScreenTime stays 10 and useHdBackground stays true.
   */
  private AppConfig()
  {
    this.defaultLockscreenPackage = "";

    this.forbidStatusBar = false;

    this.backgroundImage = "";

    this.taskToBack = false;

    this.browserPage = "";

    this.useHdBackground = true;

    this.killProcess = false;

    this.screenLightEvent = false;

    this.useForeignLanguage = false;

    this.offScreenTime = 10;

    this.operatorPos = 1;

    this.powerDigital = true;

    this.hideIcon = true;

    this.delayExit = true;

    this.displayOperators = false;

    this.powerCharge = true;

    this.fullScreen = false;

    this.increaseWeek = false;

    this.showPower = false;

    this.dateOrder = 1;

    this.iconPosType = 1;

    this.timePosType = 1;

    this.statusBarUpdate = false;
  }

  /**
   * Scans attribute indices 0 to count-1 and returns the value of the first attribute whose name
   * matches exactly (case-sensitive), else defaultValue. For <item name="a" value="b"/>, asking
   * for value gives "b"; with no value attribute the caller's "" comes back.
   */
  private static String readAttribute(XmlPullParser parser, String attributeName, String defaultValue)
  {
    int i = 0;
    int count = parser.getAttributeCount();
    while (i < count)
    {
      if (parser.getAttributeName(i).equals(attributeName))
      {
        defaultValue = parser.getAttributeValue(i);
        break;
      }
      ++i;
    }
    return defaultValue;
  }

  public static AppConfig getInstance(Context context)
  {
            String value;
            InputStream stream = null;
            // Once cached, the context argument is no longer used, so a different context on a
            // later call changes nothing.
            if (instance != null) {
                 return instance;
            }
            AppConfig config = new AppConfig();
            try {
                   stream = context.getAssets().open("appconfig.xml");
                   XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();               
                   parser.setInput(stream, "UTF-8");
                   // Walks every parser event until END_DOCUMENT; only START_TAG events for
                   // elements named item do anything, so nesting and other tags are ignored.
                   for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                            switch (eventType) {
                    case XmlPullParser.START_TAG:
                    if (!("item".equals(parser.getName()))) {
                             break;
                    }
                   // A missing name attribute yields "", which matches no key and ends up in the
                   // error log branch.
                   String name = readAttribute(parser, "name", "");
                   value = readAttribute(parser, "value", "");
                   Log.d("AppConfig", name + "=" + value);
                   // Keys are compared case-sensitively and keep their mixed spellings
                   // (OffScreenTime, Hideicon, statusbarupdate), so an item with different casing
                   // falls through to the error log and the default stays.
                   if (name.equals("forbidStatusBar"))
                   {
                    // Only the exact text true sets the flag; TRUE, 1 or an empty value all give
                    // false. A later item with the same name overwrites an earlier one.
                    config.forbidStatusBar = value.equals("true");
                   }
                   else if (name.equals("default_lockscreen_package"))
                  {
                     config.defaultLockscreenPackage = value;
                  }
                  else if (name.equals("backgroundImage"))
                   {
                      config.backgroundImage = value;
                   }
                   else if (name.equals("taskToBack"))
                   {
                       config.taskToBack = value.equals("true");
                   }
                   else if (name.equals("browserPage"))
                   {
                     config.browserPage = value;
                   }
                   else if (name.equals("useHdBackground"))
                   {
                     config.useHdBackground = value.equals("true");
                    }
                    else if (name.equals("killProcess"))
                   {
                      config.killProcess = value.equals("true");
                    }
                    else if (name.equals("screenLightEvent"))
                    {
                      config.screenLightEvent = value.equals("true");
                     }
                     else if (name.equals("useForeignLanguage"))
                    {
                     config.useForeignLanguage = value.equals("true");
                    }
                    else if (name.equals("OffScreenTime"))
                    {
                      // Numeric settings are parsed as decimal ints, e.g. value 15 gives 15. A
                      // non-numeric or missing value throws NumberFormatException, which neither
                      // catch below handles, so it leaves getInstance and instance stays null.
                      config.offScreenTime = Integer.parseInt(value);
                     }
                     else if (name.equals("PowerDigital"))
                   {
                      config.powerDigital = value.equals("true");
                    }
                    else if (name.equals("PowerCharge"))
                   {
                     config.powerCharge = value.equals("true");
                   }
                   else if (name.equals("Hideicon"))
                   {
                     config.hideIcon = value.equals("true");
                   }
                   else if (name.equals("DelayExit"))
                   {
                     config.delayExit = value.equals("true");
                   }
                   else if (name.equals("DisplayOperators"))
                   {
                    config.displayOperators = value.equals("true");
                   }
                  else if (name.equals("OperatorPos"))
                 {
                    config.operatorPos = Integer.parseInt(value);
                 }
                 else if (name.equals("dateOrder"))
                {
                  config.dateOrder = Integer.parseInt(value);
                }
                 else if (name.equals("iconPosType"))
                {
                  config.iconPosType = Integer.parseInt(value);
                 }
                 else if (name.equals("timePosType"))
                 {
                  config.timePosType = Integer.parseInt(value);
                  }
                  else if (name.equals("isFullScreen"))
                  {
                   config.fullScreen = value.equals("true");
                  }
                   else if (name.equals("Increaseweek"))
                  {
                    config.increaseWeek = value.equals("true");
                   }
                   else if (name.equals("isShowPower"))
                   {
                     config.showPower = value.equals("true");
                   }
                   else if (name.equals("statusbarupdate"))
                  {
                    config.statusBarUpdate = value.equals("true");
                  }
                  else
                  {
                    // An unrecognised name is only logged; parsing continues with the next
                    // element.
                    Log.e("AppConfig", "ERROR item:" + name + "=" + value);
                  }
                  break;
                  default:
                         break;
                 }
            }
  }
  catch (IOException e)
  {
    // After an I/O or parse error, fields already read keep their parsed values and the rest keep
    // defaults; that partial object is still cached below, so the asset is not read again.
    e.printStackTrace();
  }
  catch (XmlPullParserException e)
  {
    e.printStackTrace();
  }finally { if (stream != null)
     try {
        // Closing in finally releases the asset stream on both the success and exception paths.
        stream.close();
       }
     catch (IOException e)
     {
         e.printStackTrace();
      }
     }
   // Reached after success or a caught exception, so a config object is cached in both cases.
   instance = config;

   return instance;
}

  public final boolean Increaseweek()
  {
    return this.increaseWeek;
  }

  public final String getBackgroundImage()
  {
    return this.backgroundImage;
  }

  public final String getBrowserPage()
  {
    return this.browserPage;
  }

  public final int getDateOrder()
  {
    return this.dateOrder;
  }

  public final String getDefaultLockscreenPackage()
  {
    return this.defaultLockscreenPackage;
  }

  public final int getIconPosType()
  {
    return this.iconPosType;
  }

  public final int getOffScreenTime()
  {
    return this.offScreenTime;
  }

  public final int getOperatorPos()
  {
    return this.operatorPos;
  }

  public final int getTimePosType()
  {
    return this.timePosType;
  }

  public final boolean isBgImageExist()
  {
    // The empty-string check short-circuits before any disk access; otherwise backgroundImage is
    // taken as a file path, e.g. "" gives false and a path to an existing file gives true.
    return !this.backgroundImage.equals("") && new File(this.backgroundImage).exists();
  }

  public final boolean isDelayExit()
  {
    return this.delayExit;
  }

  public final boolean isDisplayOperators()
  {
    return this.displayOperators;
  }

  public final boolean isForbidStatusBar()
  {
    return this.forbidStatusBar;
  }

  public final boolean isFullScreen()
  {
    return this.fullScreen;
  }

  /**
   * Backed by the XML item named Hideicon; defaults to true.
   */
  public final boolean isHideicon()
  {
    return this.hideIcon;
  }

  public final boolean isKillProcess()
  {
    return this.killProcess;
  }

  public final boolean isPowerDigital()
  {
    return this.powerDigital;
  }

  public final boolean isScreenLightEvent()
  {
    return this.screenLightEvent;
  }

  public final boolean isShowPower()
  {
    return this.showPower;
  }

  public final boolean isTaskToBack()
  {
    return this.taskToBack;
  }

  public final boolean isUseHdBackground()
  {
    return this.useHdBackground;
  }

  public final boolean isuseForeignLanguage()
  {
    return this.useForeignLanguage;
  }

  /**
   * Backed by the XML item PowerCharge, separate from isShowPower, which reads isShowPower.
   */
  public final boolean showPowerCharge()
  {
    return this.powerCharge;
  }

  public final boolean statusbarupdate()
  {
    return this.statusBarUpdate;
  }
}
