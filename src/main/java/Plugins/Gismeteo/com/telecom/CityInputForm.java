/*
 * Builds and shows an input dialog inside its constructor and remembers the screen that was
 * current before it. When Ok or Cancel is chosen, commandAction first puts that screen back. It
 * then passes the request type, the result code and the entered text to the owner's onInputResult,
 * which may show another screen. The request type is not interpreted here; it only lets the owner
 * tell its pending requests apart.
 */
package Plugins.Gismeteo.com.telecom;

import Plugins.Gismeteo.Gismeteo;

import midlettocoreletlib.lcdui.Command;
import midlettocoreletlib.lcdui.CommandListener;
import midlettocoreletlib.lcdui.Display;
import midlettocoreletlib.lcdui.Displayable;
import midlettocoreletlib.lcdui.Form;
import midlettocoreletlib.lcdui.TextField;

/**
 * Форма для отображения диалогов и ввода данных пользователем.
 *
 * <p/>Диалог создается и сразу отображается в конструкторе.
 * <p/>Младшие 4 бита <code>buttonScript</code> задают набор кнопок,
 * старшие биты - тип поля ввода.
 * <p/>Результат посылается в метод <code>Gismeteo.onInputResult()</code>
 * (1 - Ok, 2 - Отмена).
 */
public final class CityInputForm extends Form implements CommandListener
{
    /**
     * Static, so a new value applies to every form built afterwards; it caps how many characters
     * the text field accepts.
     */
    public static int maxInputLength = 255;

    // команды формы
    private Command okCommand = new Command("Ok", Command.OK, 0);
    private Command cancelCommand = new Command("Отмена", Command.CANCEL, 1);

    // переменные, доступные в методе commandAction()
    private int requestType;
    private Display display;
    private Displayable previousScreen;
    private Gismeteo owner;
    private TextField input;

    /**
     * When hasInput is false, inputStr is shown as plain text and the callback reports an empty
     * string.
     */
    public CityInputForm(int requestType, Display display, Gismeteo owner, String captionStr, String inputStr, int buttonScript, boolean hasInput)
    {
        super(captionStr);

        this.requestType = requestType;
        this.display = display;
        this.owner = owner;

        if (hasInput)
        {
            int inputType = TextField.ANY;

            // Flag bits map to TextField constraints; with none set the type is ANY, free text.
            if ((buttonScript & 0x10) != 0)
            {
                inputType = TextField.PHONENUMBER;
            }

            if ((buttonScript & 0x20) != 0)
            {
                // Each later flag is OR-ed onto whatever type the earlier checks already set.
                inputType = inputType | TextField.NUMERIC;
            }

            if ((buttonScript & 0x40) != 0)
            {
                inputType = inputType | TextField.PASSWORD;
            }

            if ((buttonScript & 0x80) != 0)
            {
                inputType = inputType | TextField.URL;
            }

            input = new TextField(null, inputStr, maxInputLength, inputType);
            append(input);
        }
        else
        {
            input = null;
            append(inputStr);
        }

        // Only the low four bits choose the commands, and values other than 0, 1 and 2 add none.
        // Gismeteo passes 2, which gives Cancel and Ok with free-text input.
        switch (buttonScript & 15)
        {
            case 0:
                addCommand(okCommand);
                break;

            case 1:
                addCommand(cancelCommand);
                break;

            case 2:
                addCommand(cancelCommand);
                addCommand(okCommand);
                break;
        }

        setCommandListener(this);

        // Captured before this form becomes current, so that commandAction can return to the
        // caller's screen.
        previousScreen = display.getCurrent();
        display.setCurrent(this);
    }

    public final void commandAction(Command cmd, Displayable s)
    {
        String textInput = "";
        // Restored before the callback, so any screen the owner sets inside onInputResult is not
        // overwritten.
        display.setCurrent(previousScreen);

        if (input != null)
        {
            textInput = input.getString();
        }

        if (cmd == okCommand)
        {
            owner.onInputResult(
                    requestType,
                    1,
                    textInput);
        }
        else if (cmd == cancelCommand)
        {
            owner.onInputResult(
                    requestType,
                    2,
                    textInput);
        }
    }
}
