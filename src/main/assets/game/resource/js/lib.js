// The page's calls to the app: window.AndroidJS (the app's YAPlatform) when it is there.
function callApp(name, arg)
{
    if (!window.AndroidJS || !window.AndroidJS[name])
        return undefined;
    return arg === undefined ? window.AndroidJS[name]() : window.AndroidJS[name](arg);
}
