/*
 * Runs the weather MIDlet around a list of city entries, each a code and a name separated by ';'.
 * The constructor loads the list from storage or fills it with defaults, and destroyApp saves it
 * again. The first start shows a splash screen that hands over to the list, while a resume after
 * pauseApp restores the screen that was current. Choosing an entry opens a WeatherImageCanvas for
 * its code. The first entry and the add command instead go through a CityInputForm, which calls
 * back into onInputResult.
 */
package Plugins.Gismeteo;

import Plugins.Gismeteo.com.telecom.CityInputForm;
import Plugins.Gismeteo.com.telecom.CityStorage;
import Plugins.Gismeteo.com.telecom.SplashCanvas;

import midlettocoreletlib.lcdui.Command;
import midlettocoreletlib.lcdui.CommandListener;
import midlettocoreletlib.lcdui.Display;
import midlettocoreletlib.lcdui.Displayable;
import midlettocoreletlib.lcdui.List;
import midlettocoreletlib.midlet.MIDlet;

public class Gismeteo extends MIDlet implements CommandListener
{
    private Display display = null;
    /**
     * Set in pauseApp; a non-null value tells startApp that this is a resume rather than the first
     * start.
     */
    private Displayable pausedScreen = null;
    /**
     * An implicit list, so selecting an item fires the select command set below.
     */
    private List cityList = new List("Список городов:", List.IMPLICIT);
    private Command exitCommand = new Command("Выход", Command.CANCEL, 0);
    private Command getWeatherCommand = new Command("Получить", Command.OK, 0);
    private Command addCityCommand = new Command("Добавить", Command.ITEM, 1);
    private Command deleteCityCommand = new Command("Удалить", Command.ITEM, 1);

    public Gismeteo()
    {
        display = Display.getDisplay(this);

        cityList.addCommand(exitCommand);
        cityList.addCommand(getWeatherCommand);
        cityList.addCommand(addCityCommand);
        cityList.addCommand(deleteCityCommand);
        cityList.setSelectCommand(getWeatherCommand);
        cityList.setCommandListener(this);

        // Filled before startApp runs, so the splash hands over to a list that is already
        // populated.
        loadCities();
    }

    public final void startApp()
    {
        if (pausedScreen == null)
        {
            // The splash switches to cityList on its own when its time runs out or when a key is
            // released.
            SplashCanvas splashCanvas = new SplashCanvas(display, cityList);
            splashCanvas.dismissOnKey = true;
            splashCanvas.displayTime = 2500;
            splashCanvas.imagePath = "/Plugins/Gismeteo/gismeteo.png";

            splashCanvas.topLines = new String[] {"Gismeteo", "Версия 1.0"};
            splashCanvas.bottomLines = new String[] {"Северодвинск, 2005"};

            splashCanvas.show();
        }
        else
        {
            display.setCurrent(pausedScreen);
        }
    }

    public final void pauseApp()
    {
        pausedScreen = display.getCurrent();
    }


    public final void destroyApp(boolean unconditional)
    {
        saveCities();
        display.setCurrent(null);
    }

    private void exitApp()
    {
        // Saves the list before the platform is told that the MIDlet has ended.
        destroyApp(false);
        notifyDestroyed();
    }

    public final void showCityList()
    {
        display.setCurrent(cityList);
    }

    public final void commandAction(Command cmd, Displayable screen)
    {
        // This is -1 when the list is empty, and then neither Получить nor Удалить does anything.
        int currentOption = cityList.getSelectedIndex();

        if (cmd == exitCommand)
        {
            exitApp();
            return;
        }

        if (cmd == getWeatherCommand)
        {
            // Index 0 is the entry that asks for a code; request type 0 marks the answer as one to
            // show weather for.
            if (currentOption == 0)
            {
                new CityInputForm(0, display, this, "Код города:", "", 2, true);
            }
            else if (currentOption > 0)
            {
                // The code is the text before the first ';', so "27612;Москва" gives "27612".
                display.setCurrent(new WeatherImageCanvas(this, getField(cityList.getString(currentOption), 1)));
            }
        }
        else if (cmd == deleteCityCommand)
        {
            // Index 0 is never deleted, so the code-entry item survives.
            if (currentOption > 0)
            {
                cityList.delete(currentOption);
            }
        }
        else if (cmd == addCityCommand)
        {
            // Request type 1 makes onInputResult append the typed text as a new entry.
            new CityInputForm(1, display, this, "Код города:", "", 2, true);
        }
    }

    public final void onInputResult(int requestType, int resultCode, String stringArg)
    {
        // The list is shown first so that Cancel, result code 2, ends on it; a weather request
        // then replaces it.
        display.setCurrent(cityList);

        if (resultCode == 1)
        {
            if (requestType == 0)
            {
                display.setCurrent(new WeatherImageCanvas(this, getField(stringArg, 1)));
            }

            if (requestType == 1)
            {
                // The text is stored as typed, and a later selection uses only the text before its
                // first ';' as the code.
                cityList.append(stringArg, null);
            }
        }
    }

    /**
     * Returns the fieldNum-th ';'-separated field, counting from 1. For "22546;Северодвинск",
     * field 1 stops at offset 5 and gives "22546", and field 2 gives "Северодвинск".
     */
    private static String getField(String source, int fieldNum)
    {
        String result = null;
        String tempSource = source;
        int offset;

        while (true)
        {
            offset = tempSource.indexOf(';');
            if (offset >= 0)
            {
                result = tempSource.substring(0, offset);
            }
            else
            {
                result = tempSource;
            }

            if (fieldNum == 1)
            {
                break;
            }

            // With no ';' left, offset is -1 and substring(0) keeps the whole string, so asking
            // past the last field repeats it: "a;b" with field 3 gives "b".
            tempSource = tempSource.substring(offset + 1);
            fieldNum--;
        }
        return result;
    }

    private void saveCities()
    {
        // Every entry is stored in list order, including the code-entry item at index 0.
        String[] cities = new String[cityList.size()];
        CityStorage cs = new CityStorage("gismeteo");

        for (int i = 0; i < cityList.size(); i++)
        {
            cities[i] = cityList.getString(i);
        }

        cs.saveStrings(cities);
    }

    private void loadCities()
    {
        cityList.deleteAll();
        CityStorage cs = new CityStorage("gismeteo");
        String[] cities;

        cities = cs.loadStrings();

        // A null result means there is no readable saved list, so the defaults below are used.
        if (cities != null)
        {
            for (int i = 0; i < cities.length; i++)
            {
                cityList.append(cities[i], null);
            }
            return;
        }

        cityList.append("<ввести номер>", null);
        cityList.append("22546;Северодвинск", null);
        cityList.append("27612;Москва", null);
        cityList.append("26063;Санкт-Петербург", null);
    }
}
